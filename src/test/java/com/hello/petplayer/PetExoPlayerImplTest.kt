package com.hello.petplayer

import android.os.Looper
import com.cytavel.hiubt.HiUBT
import com.hello.pet.testing.waitUntil
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.manager.PlayerManager
import com.hello.petplayer.ubt.PetVideoUbt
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PetExoPlayerImplTest {

    @Test
    fun unplayableFileReportsErrorOnceAndReleaseUnregisters() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "broken.mp4").apply { writeText("not a video") }
        val info = PetVideoUbt.VideoInfo().apply { videoUrl = file.path }
        val player = PetExoPlayerImpl(context, PlayerParams().apply {
            cacheEnabled = false
            videoInfo = info
        })
        assertTrue(PlayerManager.getInstance().alivePlayers().containsKey(player.hashCode()))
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
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); error != null }

        assertNotNull(error)
        assertEquals(error, info.resultCode)
        assertTrue(info.reported)
        val sent = HiUBT.getInstance().events.filter { it.eventType == PetVideoUbt.EVENT_ID }
        assertEquals(before + 1, sent.size)
        assertEquals(error, sent.last().businessInfo["resultCode"])

        player.release()
        assertFalse(PlayerManager.getInstance().alivePlayers().containsKey(player.hashCode()))
    }

    @Test
    fun aVolumeChangeKeepsTheChosenSpeed() {
        val player = PetExoPlayerImpl(RuntimeEnvironment.getApplication(), PlayerParams().apply { cacheEnabled = false })
        player.setSpeed(1.5f)
        player.setVolume(0.5f)

        assertEquals(1.5f, player.getPlayer().playbackParameters.speed)
        player.release()
    }
}
