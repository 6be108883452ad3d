/*
 * Checks click throttling in real time, both for setThrottledClick on one view and for the
 * app-wide a {} guard.
 */
package com.hello.pet.support.utils

import android.view.View
import com.cytavel.support.kotlin.extensions.a
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickGuardTest {

    @Test
    fun aSecondTapInsideTheIntervalIsDropped() {
        val view = View(RuntimeEnvironment.getApplication())
        var taps = 0
        view.setThrottledClick(interval = 300L) { taps++ }
        view.performClick()
        view.performClick()
        // The second click comes within 300 ms of the first and is dropped.
        assertEquals(1, taps)
        Thread.sleep(350)
        view.performClick()
        // After 350 ms, which is past the 300 ms interval, a click passes again.
        assertEquals(2, taps)

        // the app-wide guard a {} lets one guarded action through per 500 ms, whatever view called it
        var guarded = 0
        a { guarded++ }
        a { guarded++ }
        assertEquals(1, guarded)
    }
}
