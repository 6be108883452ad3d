/*
 * Robolectric tests load a task-center scene into TaskCenterView against the stub gateway and
 * check what it draws and reports. setUp starts the stub for a test user and initialises MagicCube
 * before any view is built. load builds the params with a scene name and an event listener, starts
 * the view's load, and waits for either container callback. It returns the view with the failure
 * code, or null when the scene was shown.
 */
package com.cytavel.taskcenter

import android.app.Activity
import android.view.View
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.textViews as texts
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startGateway("task-user", "1", "d")
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(app))
    }

    /** Loads [scene] into a TaskCenterView; answers the view and the failure code (null: shown). */
    private fun load(scene: String, events: MutableList<String>): Pair<TaskCenterView, Int?> {
        var failed: Int? = null
        var done = false
        val params = TaskParams.Builder().sceneName(scene).pageId("home")
            .listener(object : IOnTaskEventListener {
                override fun onTaskEvent(event: String, data: Map<String, Any?>?) {
                    // Each event is stored as its name plus the data's taskId, trimmed, so an
                    // event without a taskId is stored as just its name.
                    events.add("$event ${data?.get("taskId") ?: ""}".trim())
                }
            }).build()
        val view = TaskCenterView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.load(params, object : IOnContainerListener {
            override fun onSuccess() { done = true }
            override fun onFailed(code: Int, message: String?) { failed = code; done = true }
        })
        // Waits on done rather than on failed, because success leaves failed null.
        waitUntil { done }
        return view to failed
    }

    @Test
    fun sceneTaskIsFetchedAndDrawnAsItsCard() {
        val events = mutableListOf<String>()
        val (view, failed) = load("dailySign", events)
        assertEquals(null, failed)
        assertEquals(View.VISIBLE, view.visibility)
        val shown = texts(view)
        // The drawn card shows exactly two texts: the scene's title and its action button, which
        // is clicked next.
        assertEquals(listOf("dailySign", "去完成"), shown.map { it.text.toString() })
        shown[1].performClick()
        waitUntil { events.isNotEmpty() }
        // The click reports exactly one event, "click", with task id "dailySign-1".
        assertEquals(listOf("click dailySign-1"), events)

        // An empty scene name fails with 400 and leaves the view hidden.
        val (empty, code) = load("", mutableListOf())
        assertEquals(400, code)
        assertEquals(View.GONE, empty.visibility)
    }
}
