/*
 * Coroutine block that runs the fragment's translation animator with true on the publish image,
 * skipping it when the root view or image is missing.
 */
package com.pet.circle.main

import android.widget.ImageView
import com.hello.pet.R
import kotlinx.coroutines.CoroutineScope

internal class PetCirclePublishAnimation(private val fragment: PetCircleFragment) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.mRootView?.findViewById<ImageView>(R.id.imagePublish)?.let {
            fragment.translationAnimator(it, true)
        }
    }
}
