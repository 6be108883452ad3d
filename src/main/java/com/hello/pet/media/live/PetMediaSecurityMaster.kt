package com.hello.pet.media.live

import android.content.Context
import android.util.Log
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.media.config.PetMediaDynamicLoader
import com.hello.pet.media.live.util.Utils

/**
 * Guards the native live player: loads its library once per process. When the library cannot be
 * loaded the native player is switched off (safe close), so later players use the other engine.
 */
object PetMediaSecurityMaster {
    @Volatile
    private var loaded: Boolean? = null

    @Synchronized
    fun onSdkCreate(context: Context) {
        if (loaded != null) return
        loaded = try {
            PetMediaDynamicLoader.loadPetMediaLibrary()
            true
        } catch (e: Throwable) {
            Log.w("petmedia", "native media library unavailable, safe close: $e")
            SPHandle.getNamed(context.applicationContext, Utils.SHARED_PREFS_NAME)
                .putBoolean2(Utils.SAFE_CLOSE_KEY, true)
            false
        }
    }

    fun isLoaded(): Boolean = loaded == true
}
