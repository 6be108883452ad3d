package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetPageEvent

/** Page events shared by several modules. */
object PetPageUbtLogValues {
    @JvmField
    val PET_HOME_PAGE_UBT = PetPageEvent("miaowa_homepage")
}
