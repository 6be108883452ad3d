/*
 * Checks that the configure action of a custom app-auth alert shown by PetLocationManager leads to
 * the permission request page. The test enables the GPS provider without granting the permission,
 * then initialises MagicCube on an activity. It writes a one-button card to a temp file and
 * registers its file URI under the alert key. It then starts location with configure and cancel
 * action keys, taps the button and waits for a started page.
 */
package com.hello.pet.location

import android.app.Activity
import android.location.LocationManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.hello.pet.location.config.PetLocationConfig
import com.hello.pet.location.model.PetLocationSubscribeModel
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.waitUntil
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PetLocationManagerTest {

    @Test
    fun theConfigureActionOfACustomAppAuthAlertAsksForTheLocationPermission() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        // the device's location on, the app not yet allowed to use it
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(activity))
        // the page's own app-auth alert: one button that sends the configure action
        val card = File.createTempFile("app_auth_alert", ".json").apply {
            writeText("""{"layout":{"type":"layout","children":[
                {"type":"text","text":"去开启","action":{"click":{"func":"fn{open()}"}}}]},
                "logic":"({open: function() { this.wk.callNative({action: 'auth.config'}); }})"}""")
        }
        // urlMap links the key later passed to setAppAuthWukongAlertKey to the card file, so the
        // alert is built from this card.
        PetAlertPreload.instance.urlMap["test_app_auth_alert"] = card.toURI().toString()

        // The configure click key matches the action that the card's logic sends, auth.config, so
        // the tap is handled as configure.
        PetLocationManager.startLocation("app-auth", PetLocationConfig.Builder().setActivity(activity)
            .setAppAuthWukongAlertKey("test_app_auth_alert").setConfigClickActionKey("auth.config")
            .setCancelClickActionKey("auth.cancel").build(), PetLocationSubscribeModel())
        tapInDialog("去开启")

        // Polling with peek leaves the started intent queued, so the next line can take it and
        // check its target.
        waitUntil("a page started") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PermissionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
