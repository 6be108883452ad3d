package com.hello.pet.support.servicemanager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Registry of the pet modules' shared services, looked up by string key.
 */
object PetServiceManager {

    private val services = ConcurrentHashMap<String, Any>()
    private val sequence = AtomicInteger()

    /** Registers [service] under [key], replacing an earlier one. */
    @JvmStatic
    fun registerService(key: String, service: Any) {
        services[key] = service
    }

    @JvmStatic
    fun register(key: String, service: IPetDataService) = registerService(key, service)

    /**
     * Registers a new instance under a fresh key made from [name]; the caller keeps the key to
     * reach it, so several instances of one kind live side by side.
     */
    @JvmStatic
    fun registerDataService(name: String, service: IPetDataService): String {
        val key = name + "_" + sequence.incrementAndGet()
        services[key] = service
        return key
    }

    @JvmStatic
    fun getService(key: String): Any? = services[key]

    @JvmStatic
    fun get(key: String): Any? = services[key]

    @JvmStatic
    fun getDataService(key: String): IPetDataService? = services[key] as? IPetDataService

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> queryDataService(key: String): T = services[key] as T

    @JvmStatic
    fun removeService(key: String) {
        services.remove(key)
    }
}
