/*
 * savePicture is checked against a local NanoHTTPD server that answers every request with a small
 * fixed image/png body. Without storage permission the service answers once, with success false.
 * After both storage permissions are granted, a second call answers success true, and the test
 * waits for it with waitUntil.
 */
package com.cynorex.bifrost.main

import android.Manifest
import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.hello.pet.testing.waitUntil
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MPassUtilServiceTest {

    @Test
    fun pictureIsSavedOnlyWithStoragePermission() {
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)
        // Port 0 lets the server pick a free port, which is read back through listeningPort. The
        // second argument to start runs the server as a daemon.
        val server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response =
                newFixedLengthResponse(Response.Status.OK, "image/png", ByteArrayInputStream(png), png.size.toLong())
        }.apply { start(NanoHTTPD.SOCKET_READ_TIMEOUT, true) }
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val answers = mutableListOf<JSONObject>()
            val service = MPassUtilService { answers.add(it) }
            val params = JSONObject().apply { put("url", "http://127.0.0.1:${server.listeningPort}/cat.png") }

            service.savePicture(activity, params)
            assertEquals(1, answers.size)
            assertEquals(false, answers[0].getBoolean("success"))

            shadowOf(activity.application).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            service.savePicture(activity, params)
            waitUntil { answers.size >= 2 }
            assertEquals(2, answers.size)
            assertEquals(true, answers[1].getBoolean("success"))
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop()
        }
    }
}
