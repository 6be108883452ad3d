/*
 * Checks that PetMediaModule.init in a Robolectric run stores a true safe-close flag in the live
 * utils' shared preferences. It also checks that shouldUseTencentPlayer then returns true and that
 * the record cache directory exists.
 */
package com.hello.pet.media

import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.media.live.PetLivePlayerConfig
import com.hello.pet.media.live.util.Utils
import com.hello.pet.support.config.PetBaseConfig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PetMediaModuleTest {
    @Test
    fun initWithoutTheNativeLibrarySwitchesLiveToTheTencentEngine() {
        val app = RuntimeEnvironment.getApplication()
        PetBaseConfig.appContext = app
        PetMediaModule.INSTANCE.init(app)

        // The false default means this passes only if init actually wrote the flag.
        assertTrue(SPHandle.getNamed(app, Utils.SHARED_PREFS_NAME).getBooleanOrDefault(Utils.SAFE_CLOSE_KEY, false))
        assertTrue(PetLivePlayerConfig.shouldUseTencentPlayer())
        assertTrue(PetMediaModule.INSTANCE.getRecordCacheDir().exists())
    }
}
