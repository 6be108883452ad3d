/*
 * Shows the fragment's month card alert, if set, after 500 ms.
 */
package com.hello.pet.livefeed.fragment

import kotlinx.coroutines.delay

internal suspend fun showMonthCardAfterDelay(fragment: PetRecommendFragment) {
    delay(500)
    fragment.alertMonthCard?.show()
}
