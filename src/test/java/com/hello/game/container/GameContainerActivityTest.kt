/*
 * Routes /miniGame through HelloRouter, builds GameContainerActivity from the intent it starts and
 * checks that the WebFragment's url carries the params. Dispatching clickType 3 through the
 * GameActionEventManager singleton then finishes the page. The second test destroys one container
 * before opening another, so the singleton's close dispatch has to reach the live page and not the
 * destroyed one.
 */
package com.hello.game.container

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameContainerActivityTest {

    @Test
    fun miniGameRouteOpensTheGamePageForTheUserAndCloseActionFinishesIt() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The params value is expected to end up as the query of the game page's url.
        HelloRouter.createPathRequest(host, "/miniGame").putParam("params", "userId=42").start()
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(GameContainerActivity::class.java.name, started.component?.className)

        val game = Robolectric.buildActivity(GameContainerActivity::class.java, started).setup().get()
        // The game page is the WebFragment placed in pet_game_webroot, and its url is read from
        // the fragment's arguments.
        val page = game.supportFragmentManager.findFragmentById(R.id.pet_game_webroot) as WebFragment
        val url = page.requireArguments().getString("url")!!
        assertTrue(url, url.endsWith("/index.html?userId=42"))

        GameActionEventManager.getInstance().dispatchData(hashMapOf<String, Any>("clickType" to "3"))
        assertTrue(game.isFinishing)
    }

    @Test
    fun aGamePageOpenedAgainAfterTheFirstClosedFinishesOnItsCloseAction() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The first container is set up and destroyed straight away, so only the second one is
        // alive when the close action is dispatched.
        Robolectric.buildActivity(GameContainerActivity::class.java, Intent(host, GameContainerActivity::class.java)).setup().destroy()

        val again = Robolectric.buildActivity(GameContainerActivity::class.java, Intent(host, GameContainerActivity::class.java)).setup()
        GameActionEventManager.getInstance().dispatchData(hashMapOf<String, Any>("clickType" to "3"))
        assertTrue(again.get().isFinishing)
        // Destroyed at the end, so this container does not stay alive after the test.
        again.destroy()
    }
}
