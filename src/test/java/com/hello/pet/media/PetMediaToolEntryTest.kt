package com.hello.pet.media

import android.widget.Button
import com.hello.pet.R
import com.hello.pet.media.convert.devtool.MainFFmpegActivity
import com.hello.pet.media.live.custom.hello.dev.MyMediaPlayerActivity
import com.hello.pet.media.live.custom.hello.dev.PetMediaToolEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetMediaToolEntryTest {
    @Test
    fun toolButtonsOpenThePlayerAndTheConverterScreens() {
        val entry = Robolectric.buildActivity(PetMediaToolEntryActivity::class.java).setup().get()

        entry.findViewById<Button>(R.id.pet_media_play_tool_btn).performClick()
        assertEquals(MyMediaPlayerActivity::class.java.name, shadowOf(entry).nextStartedActivity.component?.className)

        entry.findViewById<Button>(R.id.pet_media_convert_tool_btn).performClick()
        val convert = shadowOf(entry).nextStartedActivity
        val target = entry.packageManager.resolveActivity(convert, 0)!!.activityInfo.name
        assertEquals(MainFFmpegActivity::class.java.name, target)
        Robolectric.buildActivity(MainFFmpegActivity::class.java, convert).setup()
    }
}
