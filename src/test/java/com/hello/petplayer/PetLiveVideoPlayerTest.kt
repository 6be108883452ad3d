/*
 * Drives the live-video player end to end under Robolectric. A shadow media source is registered
 * for a stream URL, and the player gets a render view and an observer. Starting the stream must
 * then report connection and first playback, in that order, once the main looper is idled. The
 * observer collects callbacks into a list and a captured bitmap, so every assertion that reads
 * them must follow an idle of the main looper. Asking for the same stream again must not restart
 * playback.
 */
package com.hello.petplayer

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerObserver
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PetLiveVideoPlayerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun aLiveStreamPlaysThroughTheFacadeAndASnapshotComesBack() {
        val url = "rtmp://127.0.0.1/live/cathouse-1"
        // MediaInfo(60_000, 0) gives the shadow player a 60 000 ms duration and a 0 ms preparation
        // delay. Without this registration the shadow media player has no data for the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val events = ArrayList<String>()
        var snapshot: Bitmap? = null
        val player = PetLiveVideoPlayer(activity)
        player.setRenderView(PetLiveVideoView(activity))
        player.setObserver(object : PetMediaLivePlayerObserver() {
            override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) { events.add("connected") }
            override fun onVideoPlaying(player: PetMediaLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
                events.add("playing $firstPlay")
            }
            override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap?) { snapshot = image }
        })

        // getPlayerCode returns 0 for a newly started stream; the second call below returns 1 for
        // the same URL and type.
        assertEquals(0, player.getPlayerCode(url, 1))
        // Callbacks are posted to the main looper, so events stays empty until it is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("connected", "playing true"), events)
        assertEquals("tencent", player.getProductor())
        assertTrue(player.isPlaying())

        player.setDisplayMode(PetLiveVideoPlayer.PLAY_TYPE_LIVE)
        // The bitmap arrives through onSnapshotComplete, which runs only after the following idle.
        player.snapshot()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(snapshot)

        // The same stream again is not restarted.
        assertEquals(1, player.getPlayerCode(url, 1))
    }
}
