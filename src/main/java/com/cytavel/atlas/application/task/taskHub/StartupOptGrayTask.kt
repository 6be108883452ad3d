package com.cytavel.atlas.application.task.taskHub

import android.app.Application
import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.task.Task

/**
 * The start-up optimisation switches: the A/B results the home page stores after loading are read
 * by the next start. This task marks the start as optimised when the stored switch is on.
 */
class StartupOptGrayTask(private val application: Application) : Task() {

    companion object {
        fun getGrayKey() = "startup_opt_gray"
        fun getAnnotationLoaderKey() = "startup_opt_annotation_loader"
        fun get680OptKey() = "startup_opt_680"

        fun saveOaidCacheEnabled(context: Context, enabled: Boolean) = save(context, "startup_opt_oaid_cache", enabled)
        fun saveAppEnvironmentEnabled(context: Context, enabled: Boolean) = save(context, "startup_opt_app_environment", enabled)
        fun saveHomePreloadEnabled(context: Context, enabled: Boolean) = save(context, "startup_opt_home_preload", enabled)
        fun saveEcoNetworkOptEnabled(context: Context, enabled: Boolean) = save(context, "startup_opt_eco_network", enabled)

        private fun save(context: Context, key: String, enabled: Boolean) {
            SPHandle.getDefault(context).putBoolean2(key, enabled)
        }
    }

    override fun run() {
        val sp = SPHandle.getDefault(application)
        sp.putBoolean2(getGrayKey(), sp.getBooleanOrDefault(get680OptKey(), false))
    }
}
