package com.hello.pet.support.ubt.event


/** A page left, to track as a page-out view. */
data class PetPageOutEvent(
    val pageId: String,
    val categoryId: String = "miaowa",
)
