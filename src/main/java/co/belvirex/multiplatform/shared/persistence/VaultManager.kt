/*
 * Keeps the vaults that initialize builds by key, and records their names in a metadata vault that
 * clearMigratedVault later prunes. set works only after initialize for the same key. getVaultData
 * and clearMigratedVault take a vault name instead and build that vault afresh each call, so they
 * need no setup.
 */
package co.belvirex.multiplatform.shared.persistence

import co.touchlab.kermit.Logger

/**
 * VaultManager sets up vaults by scope, writes to them and reads or clears vaults by name, keeping
 * the metadata's list of vault names in step.
 *
 * @param build Function to build the VaultInterface with a given vault name.
 * @param userIdentifier The current user, whose USER vaults are kept apart from other users'.
 */
class VaultManager(
    private val build: (String) -> VaultInterface,
    private val userIdentifier: () -> String = { "" }
) {
    /**
     * Who a vault belongs to: one user, or the whole app.
     */
    enum class Scope { USER, GLOBAL, UNKNOWN }

    // Built on first use, so constructing a VaultManager calls build for no vault at all.
    private val metadataVault: MetadataVault by lazy { MetadataVault(build, Logger) }

    /**
     * The vaults set up by [initialize], by vault key.
     */
    private val vaults = mutableMapOf<String, VaultInterface>()

    /**
     * Builds the vault for [vaultKey] and records its name in the metadata. A USER vault's name is
     * vaultKey joined with the user identifier by "_" when there is one; other scopes use vaultKey.
     *
     * @param vaultKey The key the vault is set up and written under.
     * @param scope The scope of the vault.
     */
    fun initialize(vaultKey: String, scope: Scope) {
        val user = userIdentifier()
        // For vaultKey "session" and user "42" a USER vault is named "session_42"; with an empty
        // identifier, the default, or a GLOBAL or UNKNOWN scope, it stays "session".
        val vaultName = if (scope == Scope.USER && user.isNotEmpty()) "${vaultKey}_$user" else vaultKey
        // A second initialize for the same key replaces the kept vault, so later set calls write
        // to the newer one.
        vaults[vaultKey] = build(vaultName)
        metadataVault.trackVaultCreation(vaultName)
    }

    /**
     * Writes a value into the vault set up for [vaultKey].
     *
     * @return True if the value is successfully set.
     * @throws IllegalStateException if [initialize] has not set up that vault.
     */
    fun set(vaultKey: String, key: String, value: String): Boolean {
        val vault = checkNotNull(vaults[vaultKey]) { "Vault \"$vaultKey\" is not initialized" }
        return vault.set(key, value)
    }

    /**
     * @param vaultName The name of the vault to read.
     * @return Each key of the vault with its value.
     */
    fun getVaultData(vaultName: String): Map<String, String?> {
        val vault = build(vaultName)
        // Each value is fetched by its own get, so a key without a value maps to null; entries
        // keep the order of keys().
        return vault.keys().associateWith { vault.get(it) }
    }

    /**
     * Clears the vault and removes its name from the metadata.
     *
     * @param vaultName The name of the vault to clear.
     */
    fun clearMigratedVault(vaultName: String) {
        // Clearing runs first, so if clear throws the name stays in the metadata.
        build(vaultName).clear()
        metadataVault.removeVaultFromMetadata(vaultName)
    }
}
