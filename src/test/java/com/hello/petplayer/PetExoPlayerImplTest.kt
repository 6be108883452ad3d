/*
 * Tests PetExoPlayerImpl under Robolectric's paused looper, where player callbacks run only when
 * the test advances the main looper clock. Each wait therefore idles 50 ms per round inside
 * waitUntil. It covers four cases: an unplayable file reporting one error and one PetVideoUbt
 * event, a generated WAV completing once, request headers reaching a local NanoHTTPD server, and
 * speed surviving a volume change. Constructing a player registers it with PlayerManager under its
 * hashCode and release removes it, so every test releases its player.
 */
package com.hello.petplayer

import android.net.Uri
import android.os.Looper
import com.cytavel.hiubt.HiUBT
import com.hello.pet.testing.waitUntil
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.manager.PlayerManager
import com.hello.petplayer.ubt.PetVideoUbt
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PetExoPlayerImplTest {

    @Test
    fun unplayableFileReportsErrorOnceAndReleaseUnregisters() {
        val context = RuntimeEnvironment.getApplication()
        // The file holds plain text under an .mp4 name, so preparing it must end in an error.
        val file = File(context.cacheDir, "broken.mp4").apply { writeText("not a video") }
        val info = PetVideoUbt.VideoInfo().apply { videoUrl = file.path }
        val player = PetExoPlayerImpl(context, PlayerParams().apply {
            cacheEnabled = false
            videoInfo = info
        })
        assertTrue(PlayerManager.getInstance().alivePlayers().containsKey(player.hashCode()))
        // Events are counted before playing, so the later check sees only this player's report.
        val before = HiUBT.getInstance().events.count { it.eventType == PetVideoUbt.EVENT_ID }
        var error: String? = null
        player.setOnErrorListener(object : IPlayer.OnErrorListener {
            override fun onError(player: IPlayer, what: Int, message: String?) {
                error = "$what"
            }
        })
        assertNotNull(player.getPlayer())

        player.setDataSource(file.toURI().toString())
        player.prepare()
        // Each round idles the looper 50 ms before checking error, and waitUntil adds its own idle
        // and a 10 ms sleep.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); error != null }

        assertNotNull(error)
        // VideoInfo stores the listener's error code as resultCode, in string form.
        assertEquals(error, info.resultCode)
        assertTrue(info.reported)
        val sent = HiUBT.getInstance().events.filter { it.eventType == PetVideoUbt.EVENT_ID }
        // Exactly one more event means the error was reported only once.
        assertEquals(before + 1, sent.size)
        assertEquals(error, sent.last().businessInfo["resultCode"])

        player.release()
        assertFalse(PlayerManager.getInstance().alivePlayers().containsKey(player.hashCode()))
    }

    /** A WAV clip of 0.2 s of silence (8 kHz, mono, 16 bit). */
    private fun wav(): ByteArray {
        // 1600 samples at 8000 Hz last 0.2 s, and 16-bit mono makes 3200 data bytes.
        val samples = 1600
        // A 44-byte header is followed by zeroed bytes, which play as silence. The RIFF size is 36
        // + 3200 = 3236. The header gives format 1 (PCM), 1 channel and 8000 Hz. The byte rate is
        // 16000 = 8000 × 2, block align is 2 and samples are 16 bits.
        return ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1.toShort()).putShort(1.toShort()).putInt(8000).putInt(16000)
            .putShort(2.toShort()).putShort(16.toShort())
            .put("data".toByteArray()).putInt(samples * 2).array()
    }

    @Test
    fun aClipPlayedToItsEndReportsCompletionOnce() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "meow.wav").apply { writeBytes(wav()) }
        val player = PetExoPlayerImpl(context, PlayerParams().apply { cacheEnabled = false })
        var completed = 0
        player.setOnCompletionListener(object : IPlayer.OnCompletionListener {
            override fun onCompletion(player: IPlayer) {
                completed++
            }
        })

        player.setDataSource(file.toURI().toString())
        player.prepare()
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); completed > 0 }
        // One more second of looper time gives any second completion a chance to arrive before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(1, completed)
        player.release()
    }

    @Test
    fun aStreamThatNeedsItsHeadersGetsThemAndPrepares() {
        val clip = wav()
        val server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response =
                if (session.headers["x-pet-token"] == "t-1") {
                    newFixedLengthResponse(Response.Status.OK, "audio/wav", ByteArrayInputStream(clip), clip.size.toLong())
                } else {
                    newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "")
                }
        }.apply { start(NanoHTTPD.SOCKET_READ_TIMEOUT, true) }
        val context = RuntimeEnvironment.getApplication()
        val player = PetExoPlayerImpl(context, PlayerParams().apply { cacheEnabled = false })
        try {
            var prepared = false
            var error: Int? = null
            player.setOnPreparedListener(object : IPlayer.OnPreparedListener {
                override fun onPrepared(player: IPlayer) {
                    prepared = true
                }
            })
            player.setOnErrorListener(object : IPlayer.OnErrorListener {
                override fun onError(player: IPlayer, what: Int, message: String?) {
                    error = what
                }
            })

            player.setDataSource(context, Uri.parse("http://127.0.0.1:${server.listeningPort}/cat.wav"), mutableMapOf("X-Pet-Token" to "t-1"))
            player.prepare()
            // The wait stops on either listener, so a missing header ends as an error instead of a
            // timeout.
            waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); prepared || error != null }

            assertTrue("error $error", prepared)
        } finally {
            // The finally block releases the player and stops the server even when the assertion
            // fails.
            player.release()
            server.stop()
        }
    }

    @Test
    fun aVolumeChangeKeepsTheChosenSpeed() {
        val player = PetExoPlayerImpl(RuntimeEnvironment.getApplication(), PlayerParams().apply { cacheEnabled = false })
        player.setSpeed(1.5f)
        player.setVolume(0.5f)

        // Speed is read from the underlying player and must still be 1.5 after setVolume.
        assertEquals(1.5f, player.getPlayer().playbackParameters.speed)
        player.release()
    }
}
