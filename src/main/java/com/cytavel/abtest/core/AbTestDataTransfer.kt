/*
 * Validates inputs for an A/B experiment lookup, marks first loads, reports failures and picks
 * between fresh and cached experiment data. resolveResult returns an error result for bad input,
 * or null when the caller should go on with the lookup. notifyFailure hands a result to the
 * callback and then passes a fallback Experiment to saveExperiment, which stores it later on the
 * IO thread pool. The object holds no state; the first-load list and the storage belong to the
 * caller.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.thread.pool.HelloIOThreadExecutor
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object AbTestDataTransfer {

    @JvmStatic
    fun resolveResult(
        experimentId: String,
        defaultVersionID: String,
        env: Map<String, String>? = null
    ): AbTestResult? {
        // The experiment id is checked first, so when both ids are empty the result carries code
        // "11", not "12".
        if (experimentId.isEmpty()) {
            return AbTestResult(
                experimentId,
                defaultVersionID,
                env,
                2,
                AbTestErrorInfo("11")
            )
        }
        if (defaultVersionID.isEmpty()) {
            return AbTestResult(
                experimentId,
                defaultVersionID,
                env,
                2,
                AbTestErrorInfo("12")
            )
        }
        // Null means both ids are non-empty and the caller must resolve the result itself.
        return null
    }

    @JvmStatic
    fun tryMarkNewLoad(
        experimentId: String,
        isNewLoadList: CopyOnWriteArrayList<String>
    ): Boolean {
        // addIfAbsent is atomic on CopyOnWriteArrayList, so for a given id only the first caller
        // gets true, even across threads.
        return isNewLoadList.addIfAbsent(experimentId)
    }

    @JvmStatic
    fun notifyFailure(
        storage: ExperimentStorage?,
        isSuccess: Boolean,
        callback: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        env: Map<String, String>?,
        timestamp: Long,
        errCode: Int,
        errMsg: String?,
    ) {
        // When isSuccess is true the method does nothing: no callback and no save.
        if (!isSuccess) {
            val abTestResult = AbTestResult(
                experimentId,
                defaultVersionID,
                env,
                2,
                AbTestErrorInfo().setErrorInfo(errCode.toString(), errMsg)
            )
            // The callback runs on the caller's thread before the save is queued, so it never
            // waits on storage.
            callback(abTestResult)
            val experiment = Experiment(
                experimentId,
                versionId = defaultVersionID,
                timestamp = timestamp,
                resultType = "8",
                env = env
            )
            saveExperiment(experiment, storage)
        }
    }

    @JvmStatic
    fun saveExperiment(experiment: Experiment, storage: ExperimentStorage?) {
        // persist on the IO thread pool
        HelloIOThreadExecutor.shared.execute {
            // Storage takes a batch, so the single experiment is wrapped in a list; with null
            // storage the task runs but saves nothing.
            val list = ArrayList<Experiment>()
            list.add(experiment)
            storage?.saveExperiments(list)
        }
    }

    @JvmStatic
    fun resolveResultType(
        freshData: Experiment?,
        cacheData: Experiment?,
        defaultVersionID: String
    ): String {
        // Trace: fresh type "-1", fresh version "B", default "A", cached ubtResultType "3" gives
        // "3"; with a null cache, or a null ubtResultType, it gives "99".
        if (freshData == null) {
            return "8"
        }
        val freshResultType = freshData.resultType
        if (freshResultType.isNullOrBlank()) {
            return "99"
        }
        if (freshResultType == "-1") {
            if (freshData.versionId == defaultVersionID) {
                return "8"
            }
            return cacheData?.ubtResultType ?: "99"
        }
        return freshResultType
    }

    @JvmStatic
    fun pickExperiment(freshData: Experiment?, cacheData: Experiment?): Experiment? {
        // Fresh data wins whenever it is non-null, even if its fields are blank.
        return freshData ?: cacheData
    }

}
