package com.hello.pet.support.ubt.event


/** A button click to track: button, page and UBT category. */
data class PetClickEvent(
    val buttonName: String,
    val pageId: String,
    val categoryId: String = "miaowa",
)
