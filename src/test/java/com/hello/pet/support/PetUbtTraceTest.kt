/*
 * Checks the trace ids that PetUbt attaches to page events per ad source. Each check tracks one
 * page and reads the id from the last event that HiUBT recorded.
 */
package com.hello.pet.support

import com.cytavel.hiubt.HiUBT
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetUbtTraceTest {
    /**
     * Tracks one page view with the given adSource and returns the trace id of the newest recorded
     * event, or null if it has none.
     */
    private fun pageTrace(adSource: String): String? {
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_live"), HashMap(), PetBaseUbtInfo().apply { this.adSource = adSource })
        return HiUBT.getInstance().events.last().businessInfo[PetRecTraceManager.UBT_KEY_TRACE_ID]
    }

    @Test
    fun pagesOfAnAdSourceShareItsTraceIdAndASecondaryPageHasItsOwnUntilCleared() {
        val first = pageTrace("banner")
        assertEquals(first, pageTrace("banner"))
        assertNotEquals(first, pageTrace("push"))

        // !! fails the test if tracking banner pages left no manager for that source.
        val primary = PetRecTraceManager.getRecTraceManager("banner")!!
        primary.createSecondaryPage()
        // While the banner manager has a secondary page, banner pages get a different id. Clearing
        // the secondary page brings back the first id.
        val secondary = pageTrace("banner")
        assertNotEquals(first, secondary)
        primary.clearSecondaryPage()
        assertEquals(first, pageTrace("banner"))
    }
}
