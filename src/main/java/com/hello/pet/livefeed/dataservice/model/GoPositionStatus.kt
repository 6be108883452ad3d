package com.hello.pet.livefeed.dataservice.model

/**
 * Whether a list position can be shown: in range, in range but the next page must load, or out of range.
 */
enum class GoPositionStatus {
    OK,
    TRIGGER_NEXT_PAGE,
    OUT_RANGE
}
