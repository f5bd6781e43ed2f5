package co.belvirex.multiplatform.shared.persistence

import android.content.Context
import com.liftric.kvault.KVault

/**
 * Builds the vault named [name], stored encrypted by KVault.
 *
 * @param context The context whose storage holds the vault.
 * @param name The vault's name, which also names its file.
 * @return The vault.
 */
fun kVaultBuilder(context: Context, name: String): VaultInterface = Vault(KVault(context, name))
