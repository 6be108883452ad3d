/*
 * Coroutine block that hides the fragment's loading indicator; the launching scope chooses the
 * thread.
 */
package com.pet.circle.main

import kotlinx.coroutines.CoroutineScope

internal class PetCircleHideLoadingAction(private val fragment: PetCircleFragment) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.hideLoading()
    }
}
