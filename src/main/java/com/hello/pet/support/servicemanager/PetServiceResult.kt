package com.hello.pet.support.servicemanager

/**
 * Result of a data-service call: fresh from the server, failed, or served from the local cache.
 */
enum class PetServiceResult {
    SUCCESS,
    FAILED,
    CACHE;

    /** True only for a fresh answer from the server. */
    val isSuccess: Boolean get() = this == SUCCESS
}
