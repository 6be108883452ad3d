package com.cytavel.ads.ext

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

/** The ads' switches from the config center ("Platform" module). */
object ABTest {
    /** Whether an ad view also lets go of its first child's players and loads when destroyed. */
    fun useOptimize(context: Context): Boolean =
        ConfigCenterManager.getInstance().getModuleConfigAccessor("Platform").getValue("ads_release_optimize", false)
}

/** Marks the start of a block whose failures the caller catches and only prints. */
class TryCatch
