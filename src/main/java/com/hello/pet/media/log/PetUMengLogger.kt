/*
 * Collects text lines in memory and, on flush, sends them as one custom log through UMCrash on a
 * new background thread. Both collecting and sending depend on a switch read from PetMediaModule,
 * and the list is guarded by locking on itself.
 */
package com.hello.pet.media.log

import android.util.Log

import com.hello.pet.media.PetMediaModule
import com.cytavel.dbbundle.accessor.DBAccessor
import com.umeng.umcrash.UMCrash

/**
 *
 * @desc Umeng logger
 */
class PetUMengLogger(type: String) {
    val logs = ArrayList<String>()

    private var reportType: String = ""

    /**
     * Read once when the logger is built, so later changes to the module setting do not affect
     * this instance.
     */
    private var enabled = PetMediaModule.INSTANCE.isDevRecordReport()

    init {
        reportType = type
    }

    fun addLog(log: String) {
        if (enabled) {
            // Same lock that reportCrashLog holds while iterating, so adds from other threads
            // cannot interleave with building the report.
            synchronized(logs) {
                logs.add(log)
            }
        }
    }

    fun flush() {
        Log.d("live", "report record detail 2 umeng $enabled, ${logs.size}, $reportType")
        if (!enabled || logs.size == 0) {
            return
        }
        // With an empty type the lines stay collected but nothing is sent.
        if (reportType.isNotEmpty()) {
            Thread {
                reportCrashLog(this)
            }.start()
        }

    }

    private fun reportCrashLog(logger: PetUMengLogger) {
        try {
            val builder = StringBuilder()
            val guid = DBAccessor.getInstance().getUserAccessor().getGuid()
            // The first row holds the type and GUID, and each collected line follows on its own
            // row.
            builder.append("type : ${logger.reportType}")
                .append(" GUID :  ")
                .append(guid)
                .append("\n")
            synchronized(logger.logs) {
                for (log in logger.logs) {
                    builder.append(log)
                    builder.append("\n")
                }
            }

            UMCrash.generateCustomLog(
                builder.toString(),
                "UmengException"
            );
        } catch (e: Exception) {

        }
    }
}
