/*
 * Launches the app's launcher activity under Robolectric with native graphics, prints its visible
 * texts and writes PNG screenshots, so a screen can be inspected without a device. The environment
 * database, GatewayStub and a connected network are set up before the activity is built. If the
 * privacy dialog is present, it is dumped and snapped first and then agreed to, and afterwards the
 * activity's own window is captured.
 */
package com.hello.pet

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.connectInternet
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** Not a *Test: surefire skips it. Run by StartMain (or mvn test -Dtest=ScreenDump). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenDump {
    @Test
    fun launchLauncherActivity() {
        val app = RuntimeEnvironment.getApplication()
        println("== started ${app.javaClass.name}")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // A build that has no launcher intent ends the run quietly instead of failing.
        if (intent == null) { println("== no launcher activity in the build yet"); return }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        HLEnvironmentManagerModule.initDatabase(app)
        println("== gateway stand-in at ${GatewayStub.start()}")
        // a device that runs the app has a network with internet
        connectInternet()
        val controller = Robolectric.buildActivity(cls, intent).setup().visible()
        val activity = controller.get()
        // Runs the main-thread work posted during setup, so fragments added while starting exist
        // before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        println("== launched ${cls.name}")
        // first launch: the privacy statement; the start agrees to it and goes on to the home page
        val privacy = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("PrivacyFragment") as? DialogFragment
        if (privacy != null) {
            val window = privacy.dialog!!.window!!.decorView
            dumpTexts(window)
            // The privacy shot goes beside the main screenshot; for example, screen.out=out/a.png
            // gives out/screen-privacy.png.
            snap(window, File(System.getProperty("screen.out", "target/screen.png")).resolveSibling("screen-privacy.png"))
            println("== agreeing to the privacy statement")
            window.findViewById<View>(R.id.privacy_agree).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Focus is handed back to the activity once the dialog is gone, and the idle that
            // follows runs whatever that posts.
            controller.windowFocusChanged(true)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        dumpTexts(root)
        snap(root, File(System.getProperty("screen.out", "target/screen.png")))
    }

    private fun snap(root: View, out: File) {
        // Without a real window pass the view has no size, so an exact 480x800 measure and layout
        // fixes it before drawing into a bitmap of the same size.
        val w = 480; val h = 800
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${out.absolutePath} (${out.length()} bytes)")
    }

    private fun dumpTexts(v: View) {
        // Only shown TextViews with non-empty text are printed; isShown also checks ancestors, so
        // a hidden parent hides its whole subtree.
        if (v is TextView && v.isShown && v.text.isNotEmpty()) println("text: ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dumpTexts(v.getChildAt(i))
    }
}
