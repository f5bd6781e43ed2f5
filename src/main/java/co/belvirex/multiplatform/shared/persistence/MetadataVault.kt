package co.belvirex.multiplatform.shared.persistence

import co.touchlab.kermit.Logger

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * MetadataVault is a wrapper class for managing the VaultInterface, which is a representation of the actual Vault.
 *
 * @param build Function to build the VaultInterface with a given vault key.
 * @param logger Logger to log the events.
 */
internal class MetadataVault(
    build: (String) -> VaultInterface,
    private val logger: Logger
) {
    companion object {
        const val VAULT_KEY = "belvirex_metadata"
        const val VAULT_NAMES_KEY = "vault_names_key"
    }

    /**
     * The metadata vault is built only on first access, always with VAULT_KEY.
     */
    val metaDataVault: VaultInterface by lazy {
        build(VAULT_KEY)
    }

    /**
     * Tracks the creation of a new vault and updates the metadata vault with the vault name.
     *
     * @param secureVaultName The name of the vault to track.
     */
    fun trackVaultCreation(secureVaultName: String) {
        // A missing key, a JSON null or undecodable data all give an empty list. The next write
        // then replaces a corrupt entry instead of failing the call.
        val vaultNames = metaDataVault.get(VAULT_NAMES_KEY)?.let { data ->
            try {
                Json.decodeFromString<List<String>?>(data).orEmpty()
            } catch (e: Exception) {
                logger.e("Failed to decode data in $VAULT_NAMES_KEY, data: $data", e)
                emptyList()
            }
        }.orEmpty()

        // The first position of each name is kept, so ["a","b"] plus "a" stays ["a","b"].
        val newVaults = (vaultNames + secureVaultName).distinct()
        metaDataVault.set(VAULT_NAMES_KEY, Json.encodeToString(newVaults))
        logger.d("Application vaults: $newVaults")
    }

    /**
     * Removes the vault from the metadata vault.
     *
     * @param vaultKey The key of the vault to remove.
     */
    fun removeVaultFromMetadata(vaultKey: String) {
        val vaultNames = metaDataVault.get(VAULT_NAMES_KEY)?.let { data ->
            try {
                Json.decodeFromString<List<String>?>(data).orEmpty()
            } catch (e: Exception) {
                logger.e("Failed to decode data in $VAULT_NAMES_KEY, data: $data", e)
                emptyList()
            }
        }.orEmpty()

        // Every copy of the name is removed. The list is written back even when nothing matched,
        // which stores "[]" if the key was missing.
        val updatedVaults = vaultNames.filter { it != vaultKey }
        metaDataVault.set(VAULT_NAMES_KEY, Json.encodeToString(updatedVaults))
        logger.d("Vault \"$vaultKey\" has been removed from metadata.")
    }
}
