/*
 * Waits two seconds, then switches to the main dispatcher to run the publish-button animation;
 * cancelling the scope during the delay skips the animation.
 */
package com.pet.circle.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class PetCircleScrollStateAction(private val fragment: PetCircleFragment) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(2000)
        withContext(Dispatchers.Main, PetCirclePublishAnimation(fragment))
    }

}
