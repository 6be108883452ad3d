package com.hello.pet.support.service.land

/** What the land (landing) block may ask of the recommend tab that hosts it. */
interface IPetRecommendFragmentService {
    fun hideLandView()

    fun showGestureGuide()
}
