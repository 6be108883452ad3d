package com.hello.pet.support.ubt.event


/** A page entered, to track as a page view. */
data class PetPageEvent(
    val pageId: String,
    val categoryId: String = "miaowa",
)
