package com.hello.pet.livefeed.base

/**
 * State of a block list / chat list load, handed to the callers' callbacks.
 */
enum class PetLoadingState {
    LOADING,
    SUCCESS,
    FAILED,
    INVALID_TOKEN,
    DUPLICATE,
    LAST_PAGE_DATA
}
