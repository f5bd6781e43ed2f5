// Stand-in for a device's AndroidKeyStore JCA provider, which Robolectric lacks; keys stay in memory.
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Offers KeyStore "AndroidKeyStore", whose secret keys are held for the process, and KeyGenerator
 * "AES", which keeps each key it makes under the spec's keystore alias.
 */
class AndroidKeyStoreProvider : Provider(NAME, "1.0", "In-memory AndroidKeyStore") {
  init {
    put("KeyStore.$NAME", Store::class.java.name)
    put("KeyGenerator.AES", AesGenerator::class.java.name)
  }

  class Store : KeyStoreSpi() {
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    /**
     * Returns the raw key, while a device's keystore gives keys whose encoded bytes are null.
     */
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
      keys[alias] = key as SecretKey
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
      throw UnsupportedOperationException("Encoded keys are not imported")
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
      throw UnsupportedOperationException("Certificates are not stored")
    override fun engineDeleteEntry(alias: String) {
      keys.remove(alias)
    }
    override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys)
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineSize() = keys.size
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineGetCreationDate(alias: String): Date? = null
  }

  class AesGenerator : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null
    private var random = SecureRandom()

    override fun engineInit(random: SecureRandom?) =
      throw UnsupportedOperationException("A KeyGenParameterSpec is required")
    override fun engineInit(keySize: Int, random: SecureRandom?) = engineInit(random)
    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
      // Another spec type throws ClassCastException here, not InvalidAlgorithmParameterException
      // as on a device; the spec's purposes and modes are never enforced.
      spec = params as KeyGenParameterSpec
      random?.let { this.random = it }
    }

    override fun engineGenerateKey(): SecretKey {
      val spec = checkNotNull(spec) { "KeyGenerator not initialized" }
      // A device's keystore makes 128-bit AES keys unless the spec asks for another size.
      val bits = if (spec.keySize > 0) spec.keySize else 128
      val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), "AES")
      keys[spec.keystoreAlias] = key
      return key
    }
  }

  companion object {
    const val NAME = "AndroidKeyStore"
    /**
     * Shared by every store and generator and lost with the process, where a device keeps keys
     * across restarts.
     */
    private val keys = Collections.synchronizedMap(mutableMapOf<String, SecretKey>())

    /** Installs the provider as a device has it, in place of any earlier one. */
    fun install() {
      Security.removeProvider(NAME)
      Security.addProvider(AndroidKeyStoreProvider())
    }
  }
}
