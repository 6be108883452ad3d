package com.hello.pet.livefeed

/**
 * A feed tab that PetLiveTabServiceInstance can refresh and steer.
 */
interface PetRefreshService {
    fun refreshCatList(type: Int, hashMap: HashMap<String, String>?)
    fun enableRefreshPull(allow: Boolean)
    fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean)
    fun removeSingleBlock(id: String, key: String)
}
