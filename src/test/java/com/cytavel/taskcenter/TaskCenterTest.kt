package com.cytavel.taskcenter

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener
import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener
import com.cytavel.taskcenter.loader.listener.TaskResult
import com.hello.pet.gatewaystub.GatewayStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "task-user"
                override fun getUserId() = "1"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
    }

    private fun load(scene: String, events: MutableList<String>): Pair<TaskResult?, Int?> {
        var failed: Int? = null
        var ended = false
        val params = TaskParams.Builder().sceneName(scene).pageId("home")
            .listener(object : IOnTaskEventListener {
                override fun onTaskEvent(event: String, data: Map<String, Any?>?) {
                    events.add("$event ${data?.get("taskId") ?: ""}".trim())
                }
            }).build()
        TaskCenter.createContainerTaskLoader(app, params, object : IContainerLoaderListener.ContainerLoaderListenerWrapper() {
            override fun onLoadSuccess(result: TaskResult) { resultHolder = result }
            override fun onLoadFailed(code: Int, message: String?) { failed = code }
            override fun onLoadEnd() { ended = true }
        }).load(params)
        val deadline = System.currentTimeMillis() + 10_000
        while (!ended && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val result = resultHolder
        resultHolder = null
        return result to failed
    }

    private var resultHolder: TaskResult? = null

    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull(view as? TextView)

    @Test
    fun sceneTaskIsFetchedAndDrawnAsItsCard() {
        val events = mutableListOf<String>()
        val (result, failed) = load("dailySign", events)
        assertEquals(null, failed)
        val media = assertNotNullAndGet(result!!.getMedia(app))
        assertEquals(0, runBlocking { media.loadMediaSuspend() })
        val shown = texts(media.mediaView)
        assertEquals(listOf("dailySign", "去完成"), shown.map { it.text.toString() })
        result.adapter.onExpose()
        result.adapter.onExpose()
        shown[1].performClick()
        assertEquals(listOf("expose", "click dailySign-1"), events)

        val (none, code) = load("", mutableListOf())
        assertEquals(null, none)
        assertEquals(400, code)
    }

    private fun <T> assertNotNullAndGet(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
