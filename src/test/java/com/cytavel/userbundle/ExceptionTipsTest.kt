/*
 * Seeds an outage entry for the home scene in the gateway stub, then asks the exceptiontips
 * service twice from a bare activity. Each call reports through the listener, which appends to
 * results. The loop waits for the i-th result before it makes the next call, so the answers keep
 * their order.
 */
package com.cytavel.userbundle

import android.app.Activity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService
import com.cytavel.user.service.services.exceptiontips.ServiceExceptionListener
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The outage tip of a scene shows through the user service, at most as often as the server allows. */
@RunWith(RobolectricTestRunner::class)
class ExceptionTipsTest {
    @Test
    fun tipShownWithinItsLimit() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        startGateway(token = "")
        // numberOfWindows 1 lets the tip show only once, so the second check must report false.
        GatewayStub.store()["account.disaster:home"] =
            mapOf("guid" to "g1", "title" to "服务波动", "text" to "部分功能暂不可用", "numberOfWindows" to 1)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = HelloRouter.getService(IExceptionTipsService::class.java)!!

        val results = ArrayList<Boolean>()
        val listener = object : ServiceExceptionListener {
            override fun onCheckResult(hasException: Boolean) { results.add(hasException) }
            override fun onDialogDismiss() {}
        }
        repeat(2) { i ->
            service.checkServiceException(host, "home", listener)
            waitUntil { results.size > i }
        }
        // The first check reports true and the second false, and a dialog is still showing at the
        // end.
        assertEquals(listOf(true, false), results)
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }
}
