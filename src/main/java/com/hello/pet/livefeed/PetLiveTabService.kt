package com.hello.pet.livefeed

/**
 * The home page holding the feed tabs, driven through PetLiveTabServiceInstance.
 */
interface PetLiveTabService {
    fun hideTabLayout()
    fun showTabLayout()
    fun changeTabPosition(tabPosition: Int, smoothScroll: Boolean?)
    fun showCatLoadingStatus(shouldStart: Boolean, imageResize: Float)
    fun showNearHasCatBubble(first: Boolean, content: String?)
}
