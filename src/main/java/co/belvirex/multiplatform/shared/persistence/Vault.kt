package co.belvirex.multiplatform.shared.persistence

import com.liftric.kvault.KVault

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * String storage backed by KVault, with observable values.
 *
 * @param storage The KVault instance to be used for persistence.
 */
internal class Vault(
    private val storage: KVault
) : VaultInterface {
    /**
     * This stays null until observer is first called, so set, remove and clear emit nothing before
     * that. One flow holds the values of every observed key.
     */
    private var observedValuesFlow: MutableStateFlow<Map<String, String?>>? = null

    /**
     * Retrieves the value for the given key.
     *
     * @param key The key for retrieving the value.
     * @return The value associated with the key, or null if not found.
     */
    override fun get(key: String): String? = storage.string(key)

    /**
     * Sets the given value for the specified key.
     *
     * @param key The key for storing the value.
     * @param value The value to be stored.
     * @return True if the value is successfully set, false if it fails to save.
     */
    override fun set(key: String, value: String): Boolean {
        // The flow is updated before the write, so observers see the new value even when
        // storage.set returns false. Any key written here joins the map, not only observed ones.
        observedValuesFlow?.update { oldMap -> oldMap + (key to value) }
        return storage.set(key, value)
    }

    /**
     * Removes the value for the specified key.
     *
     * @param key The key to remove the value for.
     * @return True if the value is successfully removed, false otherwise.
     */
    override fun remove(key: String): Boolean {
        observedValuesFlow?.update { oldMap -> oldMap - key }
        return storage.deleteObject(key)
    }

    /**
     * Clears all values from the storage.
     *
     * @return True if the operation is successful, false otherwise.
     */
    override fun clear(): Boolean {
        // Observed keys are dropped from the map rather than mapped to null.
        observedValuesFlow?.update { emptyMap() }
        return storage.clear()
    }

    /**
     * Retrieves all keys stored in the vault.
     *
     * @return A list of all keys stored in the vault.
     */
    override fun keys(): ImmutableList<String> = storage.allKeys().toImmutableList()

    /**
     * Observes changes to the value associated with the given key.
     *
     * @param key The key to observe.
     * @return A flow representing the observed values.
     */
    override fun observer(key: String): Flow<Map<String, String?>> {
        // Each call adds the key with its current stored value, which is null if absent. Every
        // caller gets the same flow, which emits the whole map.
        if (observedValuesFlow == null) observedValuesFlow = MutableStateFlow(mapOf(key to get(key)))
        else observedValuesFlow?.update { oldMap -> oldMap + (key to get(key)) }
        return observedValuesFlow!!
    }
}
