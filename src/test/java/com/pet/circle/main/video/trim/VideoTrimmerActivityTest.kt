/*
 * Builds a real 3-second MP4 with mp4parser and registers its duration with
 * ShadowMediaMetadataRetriever, then opens VideoTrimmerActivity on that file's path. The test taps
 * finish and pumps the main looper until the page finishes. It then reads the cut file's path from
 * the result intent and checks that the file is named trimmedVideo_ and is not empty.
 */
package com.pet.circle.main.video.trim

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl
import com.hello.pet.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream

/** The trim page cuts the picked video (an MP4 of 3 s) and hands the cut file back to the post page. */
@RunWith(RobolectricTestRunner::class)
class VideoTrimmerActivityTest {

    @Test
    fun finishingCutsTheVideoAndReturnsTheCutFile() {
        val app = RuntimeEnvironment.getApplication()
        val source = File(app.cacheDir, "walk.mp4")
        // One text track with one line from 0 to 3000 ms gives the movie its 3 s length.
        val movie = Movie().apply { addTrack(TextTrackImpl().apply { subs.add(TextTrackImpl.Line(0, 3000, "喵")) }) }
        FileOutputStream(source).use { DefaultMp4Builder().build(movie).writeContainer(it.channel) }
        // The shadow answers only for this exact data source, so the activity must read the same
        // file path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(source.path)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")

        val intent = Intent(app, VideoTrimmerActivity::class.java).putExtra("video-file-path", source.path)
        val page = Robolectric.buildActivity(VideoTrimmerActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.finishBtn).performClick()
        // Polls for up to 10 s, idling the main looper every 10 ms so work posted back to it runs;
        // past the deadline, check fails with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!page.isFinishing) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val cut = File(shadowOf(page).resultIntent.getStringExtra(VideoTrimmerActivity.VIDEO_COMPRESS_PATH_KEY)!!)
        // The path is the failure message.
        assertTrue(cut.path, cut.name.startsWith("trimmedVideo_") && cut.length() > 0)
    }
}
