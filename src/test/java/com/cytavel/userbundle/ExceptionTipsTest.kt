package com.cytavel.userbundle

import android.app.Activity
import android.os.Looper
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService
import com.cytavel.user.service.services.exceptiontips.ServiceExceptionListener
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The outage tip of a scene shows through the user service, at most as often as the server allows. */
@RunWith(RobolectricTestRunner::class)
class ExceptionTipsTest {
    @Test
    fun tipShownWithinItsLimit() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        GatewayStub.store()["account.disaster:home"] =
            mapOf("guid" to "g1", "title" to "服务波动", "text" to "部分功能暂不可用", "numberOfWindows" to 1)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = HelloRouter.getService(IExceptionTipsService::class.java)!!

        val results = ArrayList<Boolean>()
        val listener = object : ServiceExceptionListener {
            override fun onCheckResult(hasException: Boolean) { results.add(hasException) }
            override fun onDialogDismiss() {}
        }
        for (expected in listOf(true, false)) {
            service.checkServiceException(host, "home", listener)
            val end = System.currentTimeMillis() + 10_000
            while (results.size < (if (expected) 1 else 2) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        assertEquals(listOf(true, false), results)
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }
}
