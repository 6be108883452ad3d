/*
 * A single shared instance answers which version of an A/B experiment applies, and every public
 * getter ends in read. The synchronous getters pass no fresh data, while fetchExperimentAsync
 * first runs the fetcher on the shared IO executor, treats any exception as no data, then calls
 * read and posts the result to the main looper. read lets AbTestDataTransfer answer first and
 * otherwise lets pickExperiment choose between fresh and stored data. The only shared state is the
 * application context, set by init or taken from the first non-null context a getter receives;
 * until then no stored experiment can be read.
 */
package com.cytavel.abtest.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.thread.pool.HelloIOThreadExecutor

/**
 * A/B experiments: which version of an experiment this user gets. Versions received from the
 * server are stored (ExperimentStorage); a read gives the stored version, or the experiment's
 * default version when none is stored. The async forms ask the fetcher first (when one is
 * set) and call back on the main thread.
 */
class CytaVelAbTest private constructor() {

    /**
     * Volatile because the executor thread reads it while init can run on another thread.
     */
    @Volatile
    private var context: Context? = null

    /** Fetches one experiment from the server (the platform gateway); null when it has no data for it. */
    var fetcher: ((experimentId: String, env: Map<String, String>?) -> Experiment?)? = ExperimentFetcher

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Builds a new ExperimentStorage on each call and returns null while no context is known, as
     * for an async read before any init or any getter call with a context.
     */
    private fun storage(context: Context?): ExperimentStorage? {
        if (context != null && this.context == null) init(context)
        return this.context?.let { ExperimentStorage(it) }
    }

    private fun read(context: Context?, experimentId: String, defaultVersionID: String, env: Map<String, String>?,
                     fresh: Experiment?): AbTestResult {
        // A non-null answer here ends the read before storage is opened or fresh data is saved.
        AbTestDataTransfer.resolveResult(experimentId, defaultVersionID, env)?.let { return it }
        val store = storage(context)
        val cached = store?.getExperiment(experimentId)
        val picked = AbTestDataTransfer.pickExperiment(fresh, cached)
        if (fresh != null) AbTestDataTransfer.saveExperiment(fresh, store)
        val version = picked?.versionId
        // Example: no fresh data and a cached versionId "B" gives ("B", type 1), while an empty
        // versionId or nothing picked gives the default with type 2. Type 0 depends only on fresh
        // being non-null, not on which experiment pickExperiment returned.
        return if (picked == null || version.isNullOrEmpty()) {
            AbTestResult(experimentId, defaultVersionID, env, 2, null)
        } else {
            AbTestResult(experimentId, version, env, if (fresh != null) 0 else 1, null, picked.versionArgs)
        }
    }

    @JvmOverloads
    fun getExperimentResult(context: Context?, experimentId: String, defaultVersionID: String,
                            env: Map<String, String>? = null, extra: Map<String, String>? = null): AbTestResult =
        read(context, experimentId, defaultVersionID, env, null)

    @JvmOverloads
    fun getAbTestResult(context: Context?, experimentId: String, defaultVersionID: String,
                        env: Map<String, String>? = null, extra: Map<String, String>? = null): AbTestResult =
        read(context, experimentId, defaultVersionID, env, null)

    @JvmOverloads
    fun getAbResult(context: Context?, experimentId: String, defaultVersionID: String,
                    env: Map<String, String>? = null, extra: Map<String, String>? = null): AbTestResult =
        read(context, experimentId, defaultVersionID, env, null)

    @JvmOverloads
    fun getAbTestResult(experimentId: String, defaultVersionID: String, env: Map<String, String>? = null,
                        callback: (AbTestResult) -> Unit) = fetchExperimentAsync(experimentId, defaultVersionID, callback, env)

    fun fetchResult(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit) =
        fetchExperimentAsync(experimentId, defaultVersionID, callback)

    fun runExperiment(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit) =
        fetchExperimentAsync(experimentId, defaultVersionID, callback)

    @JvmOverloads
    fun fetchExperimentAsync(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit,
                             env: Map<String, String>? = null) {
        HelloIOThreadExecutor.shared.execute {
            val fresh = try {
                fetcher?.invoke(experimentId, env)
            } catch (e: Exception) {
                null
            }
            val result = read(null, experimentId, defaultVersionID, env, fresh)
            // Posting makes the callback run on the main thread, whatever pool thread ran the
            // fetch.
            Handler(Looper.getMainLooper()).post { callback(result) }
        }
    }

    companion object {
        /**
         * Only an application context is ever stored, since both init and storage go through
         * applicationContext.
         */
        @SuppressLint("StaticFieldLeak")
        private val INSTANCE = CytaVelAbTest()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
