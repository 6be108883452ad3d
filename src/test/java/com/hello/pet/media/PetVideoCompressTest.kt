/*
 * Checks PetVideoCompressBuilder: a large video is rewritten into the cache's temp directory, a
 * small one is handed back as is, and a second run leaves the first output in place. video()
 * registers a file with Robolectric's media player, metadata retriever and extractor shadows so
 * the compressor can read it. The callback records each event as a string in events, and
 * awaitEvent polls that list for a prefix.
 */
package com.hello.pet.media

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.hello.pet.media.convert.PetVideoCompressBuilder
import com.hello.pet.media.convert.VideoCompressThirdParty
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PetVideoCompressTest {
    /**
     * JUnit builds a new instance for each test, so events starts empty in each test.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val events = ArrayList<String>()
    /**
     * Each callback appends one string. The tests assert on this order, with prepare first and the
     * complete path last.
     */
    private val callback = object : IPetVideoCompressCallback {
        override fun onPrepare() { events.add("prepare") }
        override fun progress(progress: Int, max: Int) { events.add("progress $progress/$max") }
        override fun onComplete(videoCompressUrl: String) { events.add("complete $videoCompressUrl") }
        override fun onFail(error: String) { events.add("fail $error") }
    }

    /** Makes a video file the platform can open: [width] x [height], one track of [samples]. */
    private fun video(name: String, width: Int, height: Int, samples: ByteArray): String {
        val file = File(context.cacheDir, name)
        // The samples are also written to the file, so the output size can be compared with them.
        file.writeBytes(samples)
        val path: String = file.absolutePath
        // The player shadow needs registered info for this data source. MediaInfo(1000, 0) gives a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)), ShadowMediaPlayer.MediaInfo(1000, 0))
        val meta = mapOf(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "$width",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "$height",
            MediaMetadataRetriever.METADATA_KEY_BITRATE to "8000000",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "1000"
        )
        // Metadata values are registered as strings, the form in which MediaMetadataRetriever
        // returns them.
        meta.forEach { (k, v) -> ShadowMediaMetadataRetriever.addMetadata(path, k, v) }
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        // KEY_DURATION is in microseconds, so 1_000_000 matches the 1000 ms duration in the
        // metadata.
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000)
        // The extractor serves the samples as the single track's data for this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples)
        return path
    }

    /**
     * Waits for the first event with the prefix; other events may still be added after it.
     */
    private fun awaitEvent(prefix: String) = waitUntil(5000) { events.any { it.startsWith(prefix) } }

    @Test
    fun aLargeVideoIsRewrittenIntoTheCacheAndASmallOneIsKept() {
        val big = video("big.mp4", 1920, 1080, ByteArray(4096) { it.toByte() })
        val compressor = PetVideoCompressBuilder.create(context, big)
        // A 1920 by 1080 source gets the VideoCompressThirdParty implementation.
        assertTrue(compressor is VideoCompressThirdParty)
        val extras = hashMapOf<String, String>()
        compressor.setCallback(callback)
        compressor.setExtraParams(extras)
        // The callback and extras are set before setClipRange, after which the test only waits for
        // events.
        compressor.setClipRange(0, 1000)
        awaitEvent("complete")

        assertEquals("prepare", events.first())
        assertTrue(events.contains("progress 100/100"))
        // The text after the "complete " prefix is the output path.
        val output = File(events.last().removePrefix("complete "))
        assertEquals(File(context.cacheDir, VideoCompressThirdParty.TEMP_DIR_NAME), output.parentFile)
        // The output holds at least the 4096 bytes of source samples.
        assertTrue(output.length() >= 4096)
        // The compressor writes petstyle as "1" into the extras map it was given.
        assertEquals("1", extras["petstyle"])

        events.clear()
        val small = video("small.mp4", 640, 480, ByteArray(16))
        PetVideoCompressBuilder.create(context, small).apply { setCallback(callback) }.setClipRange(0, 1000)
        awaitEvent("complete")
        // A 640 by 480 source produces only prepare and complete, and the reported path is the
        // source file itself.
        assertEquals(listOf("prepare", "complete $small"), events)
    }

    @Test
    fun aSecondCompressKeepsTheFirstOutput() {
        PetVideoCompressBuilder.create(context, video("one.mp4", 1920, 1080, ByteArray(4096)))
            .apply { setCallback(callback) }.setClipRange(0, 1000)
        awaitEvent("complete")
        val first = File(events.last().removePrefix("complete "))
        events.clear()

        PetVideoCompressBuilder.create(context, video("two.mp4", 1920, 1080, ByteArray(4096)))
            .apply { setCallback(callback) }.setClipRange(0, 1000)
        awaitEvent("complete")
        // The first output file must still exist after the second run has completed.
        assertTrue(first.exists())
    }
}
