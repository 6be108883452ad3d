/*
 * Exercises the media dev tools. The entry screen's buttons must start the player screen and the
 * converter screen, and the camera screen must close a camera that finishes opening after the
 * screen paused. Robolectric records started intents instead of launching them, so each one is
 * read back with nextStartedActivity.
 */
package com.hello.pet.media

import android.Manifest
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.widget.Button
import com.hello.pet.R
import com.hello.pet.media.convert.devtool.MainFFmpegActivity
import com.hello.pet.media.live.custom.hello.camera.Camera2BasicFragment
import com.hello.pet.media.live.custom.hello.camera.CameraActivity
import com.hello.pet.media.live.custom.hello.dev.MyMediaPlayerActivity
import com.hello.pet.media.live.custom.hello.dev.PetMediaToolEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PetMediaToolEntryTest {
    @Test
    fun toolButtonsOpenThePlayerAndTheConverterScreens() {
        val entry = Robolectric.buildActivity(PetMediaToolEntryActivity::class.java).setup().get()

        entry.findViewById<Button>(R.id.pet_media_play_tool_btn).performClick()
        assertEquals(MyMediaPlayerActivity::class.java.name, shadowOf(entry).nextStartedActivity.component?.className)

        entry.findViewById<Button>(R.id.pet_media_convert_tool_btn).performClick()
        val convert = shadowOf(entry).nextStartedActivity
        // The converter intent is checked by resolving it through the package manager, which shows
        // which activity would handle it.
        val target = entry.packageManager.resolveActivity(convert, 0)!!.activityInfo.name
        assertEquals(MainFFmpegActivity::class.java.name, target)
        // Building MainFFmpegActivity from that intent checks that it can be created and set up
        // with it.
        Robolectric.buildActivity(MainFFmpegActivity::class.java, convert).setup()
    }

    @Test
    fun aCameraThatOpensOnlyAfterTheScreenPausedIsClosed() {
        val app = RuntimeEnvironment.getApplication()
        // The camera permission plus one fake camera with id 0 let the fragment attempt to open
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val cameras = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val screen = Robolectric.buildActivity(CameraActivity::class.java).setup()
        val fragment = screen.get().supportFragmentManager.findFragmentById(R.id.container) as Camera2BasicFragment

        // Reporting a 480 by 640 surface makes the fragment start opening the camera. The pause
        // comes before the main looper has run the open's callbacks.
        fragment.onSurfaceTextureAvailable(SurfaceTexture(0), 480, 640)
        screen.pause()
        // Idling now delivers the open callback after the pause, which is the case under test.
        shadowOf(Looper.getMainLooper()).idle()

        // lastDevice is the shadow's static field holding the most recently opened device.
        val device = ReflectionHelpers.getStaticField<CameraDevice>(ShadowCameraManager::class.java, "lastDevice")
        // A closed CameraDevice throws IllegalStateException from createCaptureRequest, so this
        // shows the fragment closed the late device.
        assertThrows(IllegalStateException::class.java) { device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW) }
    }
}
