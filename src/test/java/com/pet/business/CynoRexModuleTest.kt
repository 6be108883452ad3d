/*
 * Starts the module through the application's privacy callback rather than calling it directly. It
 * then checks that the two named services are registered with the service manager and that the
 * activation event reaches the tracking log exactly once. The database is initialised and privacy
 * is marked as agreed before the callback runs.
 */
package com.pet.business

import android.os.Looper
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.hello.pet.support.servicemanager.PetServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start runs the pet module: its services are registered and the first launch is reported after 5 s. */
@RunWith(RobolectricTestRunner::class)
class CynoRexModuleTest {

    @Test
    fun appStartInitialisesThePetModule() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        assertNotNull(PetServiceManager.getService("PET_FEED_MANAGER_SERVICE"))
        assertNotNull(PetServiceManager.getService("USERRELATION_DATESERVICE"))

        // Six seconds of virtual time cover the 5 s delay of the launch report with a second to
        // spare; idleFor advances the looper clock without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val reported = HiUBT.getInstance().events.filterIsInstance<BasePointUbtEvent>().map { it.eventId }
        // Counting, rather than checking presence, makes a duplicate report fail the test as well
        // as a missing one.
        assertEquals(1, reported.count { it == "triggerExpose_jiemao_appActivation" })
    }
}
