package co.belvirex.multiplatform.shared.persistence

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow

/**
 * A named store of string values that can be observed.
 */
interface VaultInterface {
    /**
     * @param key The key for retrieving the value.
     * @return The value associated with the key, or null if not found.
     */
    fun get(key: String): String?

    /**
     * @param key The key for storing the value.
     * @param value The value to be stored.
     * @return True if the value is successfully set.
     */
    fun set(key: String, value: String): Boolean

    /**
     * @param key The key to remove the value for.
     * @return True if the value is successfully removed.
     */
    fun remove(key: String): Boolean

    /**
     * @return True if every value is cleared.
     */
    fun clear(): Boolean

    /**
     * @return All keys stored in the vault.
     */
    fun keys(): ImmutableList<String>

    /**
     * @param key The key to observe.
     * @return A flow of the observed keys with their values.
     */
    fun observer(key: String): Flow<Map<String, String?>>
}
