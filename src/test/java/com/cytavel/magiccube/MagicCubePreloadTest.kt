/*
 * Preloads two style URLs through MagicCube, a temp JSON file and a path with no file, and
 * collects the callback results as a set because their order is not fixed. It then deletes the
 * file and loads the same URL through StyleManager.loadStyle. The model must still arrive marked
 * fromCache, with a parsed root of type layout, showing that the preload kept the style cached.
 */
package com.cytavel.magiccube

import org.robolectric.RuntimeEnvironment
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MagicCubePreloadTest {

    @Test
    fun aPreloadedStyleLoadsFromTheCacheAndAMissingOneFails() {
        val results = mutableListOf<String>()
        val callback = object : IPreloadStyleCallback {
            override fun onSuccess(url: String) { results += "ok" }
            override fun onFailed(code: Int, msg: String) { results += "failed $code" }
        }
        val file = File.createTempFile("style", ".json").apply { writeText("""{"type":"layout","children":[{"type":"text","text":"name"}]}""") }
        val url = file.toURI().toString()
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(RuntimeEnvironment.getApplication()))
        assertTrue(MagicCube.isEnabled())

        MagicCube.preloadUrl(url, callback)
        // This is the same directory, but no file is written under the name, so its preload
        // reports DSLParser's loadError code.
        MagicCube.preloadUrl(File(file.parentFile, "absent-style.json").toURI().toString(), callback)
        // Up to 200 rounds of 10 ms, idling the main looper each round, until both callbacks have
        // run.
        repeat(200) { if (results.size < 2) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }
        assertEquals(setOf("ok", "failed ${DSLParser.ErrorCode.loadError}"), results.toSet())

        file.delete()
        var loaded: StyleModel? = null
        // No waiting follows this call, so the test expects a cached style to be delivered before
        // loadStyle returns.
        StyleManager.loadStyle(url, object : StyleManager.LoadStyleListener {
            override fun onLoadSuccess(styleUrl: String, styleModel: StyleModel) { loaded = styleModel }
            override fun onLoadError(styleUrl: String, code: Int) {}
        })
        assertTrue(loaded!!.fromCache)
        assertEquals("layout", loaded!!.parseViewModel()!!.type)
    }
}
