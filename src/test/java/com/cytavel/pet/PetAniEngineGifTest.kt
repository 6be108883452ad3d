/*
 * Robolectric tests of PetAniEngine with native graphics. Each test builds a command with
 * AniCommandBuilder from a file uri and a FrameLayout container and plays it. It then runs the
 * main looper in 10 ms steps, up to 200 times, until the result shows. The result is a GifDrawable
 * in the engine's ImageView, or two events reported to the callback.
 */
package com.cytavel.pet

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.cytavel.pet.model.AniCommandBuilder
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * A ".gif" animation goes to the GIF player: shown in the engine's view, every frame at 40 ms. A ".json"
 * one goes to the Lottie player and a ".pag" one to the PAG player, which report their playback to the
 * command's callback.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PetAniEngineGifTest {
    /**
     * Returns one frame's bytes in which only the delay argument varies.
     */
    private fun frame(delay: Int) = intArrayOf(0x21, 0xf9, 4, 0, delay, 0, 0, 0,
        0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0)

    @Test
    fun gifPlaysInTheContainerWithEvenFrameDelays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // The header bytes are followed by two frames, with delays 10 and 25, and a closing byte;
        // each Int is narrowed to a Byte when written, so 255 becomes -1.
        val bytes = intArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80, 0, 0, 0, 0, 0, 255, 255, 255) +
            frame(10) + frame(25) + intArrayOf(0x3b)
        val gif = File(activity.cacheDir, "cat.gif").apply { writeBytes(ByteArray(bytes.size) { bytes[it].toByte() }) }

        val engine = PetAniEngine(AniCommandBuilder().uri(gif.path).viewContainer(container).build(activity))
        engine.play()
        val view = container.findViewById<ImageView>(R.id.pet_ani_engine_img)
        // The drawable arrives later, so the loop sleeps, runs the looper and stops once a
        // GifDrawable is shown; if none comes within 200 tries, the cast below fails.
        for (i in 0 until 200) {
            if (view.drawable is GifDrawable) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val decoder = (view.drawable as GifDrawable).decoder
        assertEquals(2, decoder.frameCount)
        // The frames were written with 10 and 25, yet both report 40, so the player uses one delay
        // for every frame.
        assertEquals(listOf(40, 40), (0 until 2).map { decoder.getDelay(it) })
    }

    @Test
    fun lottieReportsARepeatAsARepeatAndACancelAsAPause() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = mutableListOf<String>()
        val callBack = object : PetAniCallBack {
            override fun onAniStart() { events += "start" }
            override fun onAniEnd() { events += "end" }
            override fun onAniRepeat() { events += "repeat" }
            override fun onAniPause() { events += "pause" }
            override fun onAniResume() { events += "resume" }
        }

        PetAniEngine(AniCommandBuilder().uri(PetAniUri.fileName).callBack(callBack).viewContainer(container).build(activity)).play()
        for (i in 0 until 200) {
            if (events.size >= 2) break
            Thread.sleep(10)
            // idleFor moves the looper clock on by 100 ms per step, so the animation can play
            // through and repeat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // Only the first two events are checked: start, then repeat, with no end between them.
        assertEquals(listOf("start", "repeat"), events.take(2))
        // cancelAnimation is called on the Lottie view directly, and the engine reports it as a
        // pause, the last event.
        container.findViewById<LottieAnimationView>(R.id.pet_ani_engine_lottie_view).cancelAnimation()
        assertEquals("pause", events.last())
    }

    @Test
    fun pagReportsARepeatAsARepeatAndAFrameAsNoResume() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = mutableListOf<String>()
        val callBack = object : PetAniCallBack {
            override fun onAniStart() { events += "start" }
            override fun onAniEnd() { events += "end" }
            override fun onAniRepeat() { events += "repeat" }
            override fun onAniPause() { events += "pause" }
            override fun onAniResume() { events += "resume" }
        }
        // A one-byte file: only its ".pag" extension chooses the player, and the callback still
        // gets start and repeat.
        val pag = File(activity.cacheDir, "cat.pag").apply { writeBytes(byteArrayOf(1)) }

        PetAniEngine(AniCommandBuilder().uri(pag.path).callBack(callBack).viewContainer(container).build(activity)).play()
        for (i in 0 until 200) {
            if (events.size >= 2) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(listOf("start", "repeat"), events.take(2))
        // No resume event appears at all, although frames advanced while the looper ran.
        assertFalse(events.contains("resume"))
    }
}
