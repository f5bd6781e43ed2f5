/*
 * Nothing is asserted: results go to standard output, and the run stops with an error only when a
 * step throws, such as single finding other than one module of a type, or call timing out on an
 * unsettled promise. The key store provider goes in first, as in the tests, before MainActivity or
 * any module is created.
 */
package co.belvirex.app.id_gX07CmUXGg

import com.belnorex.VaultModule
import com.dorsavio.DorsaVioModule
import com.facebook.react.bridge.Arguments
import com.klaviyo.analytics.Klaviyo
import keystore.AndroidKeyStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, not a test: Robolectric hosts the app as a device would, launches MainActivity
 * and plays the JavaScript app for one call pair on each native module. Run it with
 * `mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    AndroidKeyStoreProvider.install()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    println("MainActivity started, main component: ${activity.reactActivityDelegate.mainComponentName}")
    println("Klaviyo was handed: ${Klaviyo.handledIntents}")

    val modules = nativeModules()
    println("Native modules registered: ${modules.map { it.name }}")

    val dorsaVio = modules.filterIsInstance<DorsaVioModule>().single()
    // setString has settled before getString is called, so the read sees the value just written.
    println("DorsaVio.setString(\"greeting\", \"hello\"): ${dorsaVio.call { setString("greeting", "hello", it) }}")
    println("DorsaVio.getString(\"greeting\"): ${dorsaVio.call { getString("greeting", it) }}")

    val vault = modules.filterIsInstance<VaultModule>().single()
    val values = Arguments.makeNativeMap(mapOf("token" to "abc123"))
    println("Vault.addVaultData(\"session\", \"user\", {token=abc123}): ${vault.call { addVaultData("session", "user", null, values, it) }}")
    // Runs after addVaultData, so its result includes the session vault just written, as
    // VaultModuleTest checks.
    println("Vault.migrateData(): ${vault.call { migrateData(it) }}")
  }
}
