package com.hello.pet.support.ubt.event


/** A module shown on a page, to track as an exposure. */
data class PetExposeEvent(
    val pageId: String,
    val moduleId: String,
    val contentId: String = "",
    val exposureTimes: Int = 1,
    val categoryId: String = "miaowa",
)
