package co.belvirex.multiplatform.shared.persistence

import co.touchlab.kermit.Logger

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * VaultMigrationManager is responsible for managing the migration and clearing of vaults.
 *
 * @param build Function to build the VaultInterface with a given vault key.
 */
class VaultMigrationManager(
    private val build: (String) -> VaultInterface
) {
    /**
     * Both objects are created on first use from the same build function.
     */
    private val vaultManager: VaultManager by lazy { VaultManager(build) }
    private val metadataVault: MetadataVault by lazy { MetadataVault(build, Logger) }

    /**
     * Migrates and retrieves the list of vault names from metadata.
     *
     * @return A list of vault names.
     */
    suspend fun migrateVaultNames(): List<String> {
        // A missing key or a JSON null gives an empty list. Decode errors are not caught here and
        // reach the caller.
        return metadataVault.metaDataVault.get(MetadataVault.VAULT_NAMES_KEY)?.let { data ->
            Json.decodeFromString<List<String>?>(data)
        }.orEmpty()
    }

    /**
     * Clears all vaults in the list of vault names.
     *
     * @return The list of cleared vault names.
     */
    suspend fun clearVaults(): List<String> {
        val vaultNames = migrateVaultNames()
        // A failure on one vault is ignored so the rest are still cleared. The returned list still
        // includes names that failed.
        vaultNames.forEach { vaultName ->
            try {
                vaultManager.clearMigratedVault(vaultName)
            } catch (e: Exception) {
                // No actions
            }
        }
        return vaultNames
    }
}
