package com.cytavel.rewardad

import android.os.Looper
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A reward task's video comes from the task's slot, plays to its end and closes the loader page. */
@RunWith(RobolectricTestRunner::class)
class RewardAdLoaderTest {
    @Test
    fun taskVideoPlaysToItsEndThenThePageCloses() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        Fetch.retrofitMap.clear()
        GatewayStub.start()

        val intent = RewardAdLoaderActivity.createIntent(app, "feed", "daily", "task-7", "android")
        val activity = Robolectric.buildActivity(RewardAdLoaderActivity::class.java, intent).setup().get()
        // the slot comes from the gateway, then the video shows over the page
        for (i in 0 until 300) {
            if (ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getShownDialogs().size > 1) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(activity.isFinishing)
    }
}
