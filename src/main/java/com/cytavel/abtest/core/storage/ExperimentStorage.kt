/*
 * Persists experiments as Gson JSON in the private "abtest_experiments" preferences, one string
 * per experimentId. Saving a list writes every entry through one editor and applies it
 * asynchronously; a later entry with the same id overwrites an earlier one.
 */
package com.cytavel.abtest.core.storage

import android.content.Context
import com.cytavel.abtest.core.bean.Experiment
import com.google.gson.Gson

/** The experiments last received, kept in SharedPreferences by experiment id. */
class ExperimentStorage(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("abtest_experiments", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun saveExperiments(experiments: List<Experiment>) {
        val editor = sp.edit()
        experiments.forEach { editor.putString(it.experimentId, gson.toJson(it)) }
        editor.apply()
    }

    /**
     * Null when nothing is stored under the id; otherwise a new Experiment is parsed on each call.
     */
    fun getExperiment(experimentId: String): Experiment? =
        sp.getString(experimentId, null)?.let { gson.fromJson(it, Experiment::class.java) }
}
