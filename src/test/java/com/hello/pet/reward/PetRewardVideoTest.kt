package com.hello.pet.reward

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.startGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetRewardVideoTest {

    @Test
    fun aVideoWhoseRewardIsNotGrantedEndsUnrewarded() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("reward-user", "1", "d")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var result: JSONObject? = null
        PetRewardInstance.getOrCreateVideo("slot-1")!!
            .handleRequest(activity, JSONObject(mapOf<String, Any>("actionType" to "2", "slotId" to "slot-1"))) { result = it }
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertNotNull(result)
        assertEquals(-5000, result!!.getIntValue("code"))
    }
}
