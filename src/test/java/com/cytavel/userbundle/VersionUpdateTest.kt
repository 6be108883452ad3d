/*
 * manualCheck passes a recording view to VersionUpdatePresenterImpl and compares the entries in
 * seen, in order. It checks once with no release on the gateway and once after storing a release
 * under account.release. cancelledDownloadIsRemoved runs DownloadFileCommandImpl against
 * Robolectric's shadow DownloadManager. It checks that run enqueues one request and registers a
 * completion receiver, and that cancel undoes both.
 */
package com.cytavel.userbundle

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import com.cytavel.dbbundle.DBHelper
import com.cytavel.userbundle.business.versionupdate.command.DownloadFileCommandImpl
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenter
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenterImpl
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A manual version check says "latest" until the server has a newer release, whose notes it then shows;
 * a cancelled download is removed and its completion no longer heard.
 */
@RunWith(RobolectricTestRunner::class)
class VersionUpdateTest {
    /**
     * Each entry is prefixed with the kind of call, so one list shows both which calls came and in
     * what order.
     */
    private val seen = mutableListOf<String>()

    /**
     * Records only the calls the assertions need; the other callbacks do nothing.
     */
    private val view = object : VersionUpdatePresenter.View {
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showMessage(message: String?) { seen += "message:$message" }
        override fun showError(message: String?) { seen += "error:$message" }
        override fun setDialogCancelable(cancelable: Boolean) {}
        override fun showUpdateDesc(desc: String?) { seen += "desc:$desc" }
        override fun setSuggestUpdate(suggest: Boolean) { seen += "suggest:$suggest" }
        override fun showDownloadProgress() {}
        override fun updateDownloadProgress(currentDownload: Int, totalSize: Int, progress: Int) {}
        override fun showDownloadError() {}
        override fun showApkNotReady() {}
        override fun finish() { seen += "finish" }
    }

    @Test
    fun manualCheck() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DBHelper.init(activity.application)
        startGateway(token = "")
        val presenter = VersionUpdatePresenterImpl(activity, view)

        presenter.checkVersion(null, true, true)
        // finish marks the end of the first check. The latest-version message has to be the first
        // call recorded.
        waitUntil { "finish" in seen }
        assertEquals("message:" + activity.getString(R.string.user_str_msg_latest_version_already), seen[0])

        // Cleared so that the second check's calls are compared on their own.
        seen.clear()
        // With a release stored, the presenter is expected to show its desc and suggest updating.
        GatewayStub.store()["account.release"] = mapOf("version" to "99.0.0", "url" to "https://example.org/app.apk", "desc" to "新功能")
        presenter.checkVersion(null, true, true)
        // Waits for two entries. The exact list comparison then also rejects any extra entry
        // recorded by that time.
        waitUntil { seen.size >= 2 }
        assertEquals(listOf("desc:新功能", "suggest:true"), seen)
    }

    @Test
    fun cancelledDownloadIsRemoved() {
        val app = RuntimeEnvironment.getApplication()
        val command = DownloadFileCommandImpl(app, "CynoRex", "downloading", "CynoRex__99.0.0.apk", "https://example.org/app.apk")
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val complete = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

        // requestCount counts requests held by the shadow DownloadManager. So 1 after run means
        // one enqueue, and 0 after cancel means it was removed.
        command.run()
        assertEquals(1, downloads.requestCount)
        assertTrue(shadowOf(app).hasReceiverForIntent(complete))

        command.cancel()
        assertEquals(0, downloads.requestCount)
        assertFalse(shadowOf(app).hasReceiverForIntent(complete))
    }
}
