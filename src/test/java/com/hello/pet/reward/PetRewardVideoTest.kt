/*
 * Checks how PetRewardInstance reports reward videos that end without a granted reward. Each test
 * sets up the stub for one user, creates the video for a slot and calls handleRequest with
 * actionType 2, collecting the JSON objects passed to its callback. The main looper is idled while
 * waiting, so posted work runs. The second test changes the stub's stored entry for the reward
 * task and counts tracked events to know when both status answers are in.
 */
package com.hello.pet.reward

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.cytavel.hiubt.HiUBT
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitFor
import com.hello.pet.testing.waitUntil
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
        // Polls for up to 20 seconds. Each step runs 500 ms of main-looper time and then sleeps
        // briefly so other threads can progress.
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertNotNull(result)
        // The test expects -5000 as the code for a video that ends unrewarded.
        assertEquals(-5000, result!!.getIntValue("code"))
    }

    @Test
    fun aRewardTheServerFailsToGrantIsReportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        startGateway("reward-user", "1", "d")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val store = GatewayStub.store()
        // The task counter is read before the request, so a new task shows up as a change to it.
        val lastTask = store["reward.task.seq"]

        val results = mutableListOf<JSONObject>()
        PetRewardInstance.getOrCreateVideo("slot-2")!!
            .handleRequest(activity, JSONObject(mapOf<String, Any>("actionType" to "2", "slotId" to "slot-2"))) { results.add(it) }
        // Waits for the counter to move and for an entry to exist under the new task's key.
        waitUntil("the reward task") { store["reward.task.seq"] != lastTask && store["reward.task.${store["reward.task.seq"]}"] != null }
        val task = store["reward.task.seq"].toString()
        // Writing "2" into this task's entry changes what the stub answers when the task's status
        // is queried.
        store["reward.task.$task"] = "2"
        // both status answers, the one after the reward and the one after the close, are in once the task's point is tracked twice
        waitFor("both reward status answers", 500) {
            // Only events for this task id are counted, so events tracked by other tasks or tests
            // don't count.
            HiUBT.getInstance().events.count { it.eventType == "apm_pet_reward_adv_point" && it.businessInfo["ad_task_id"] == task } == 2
        }
        shadowOf(Looper.getMainLooper()).idle()
        // A single -5000 shows that the failure was reported once, even though two status answers
        // came in.
        assertEquals(listOf(-5000), results.map { it.getIntValue("code") })
    }
}
