/*
 * Sets up the database-backed cache. It installs DataBaseHelper as the configured disk helper,
 * initializes DBFlow with the generated holder and opens the database right away. It then checks
 * the database's integrity and deletes the file if the check fails or throws.
 */
package com.cytavel.httpdns.dbflow

import android.content.Context
import android.util.Log
import com.cytavel.httpdns.cache.BeaconConfig
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.dnsGeneratedDatabaseHolder

object RegisterHelper {
    private const val TAG = "DBHelper"

    fun init(@NotNull context: Context) {
        // Set before DBFlow starts, so it stays in place even if the initialization below fails.
        BeaconConfig.diskHelper = DataBaseHelper()

        val flowConfig = FlowConfig.Builder(context.applicationContext)
            .addDatabaseHolder(dnsGeneratedDatabaseHolder::class.java)
            .openDatabasesOnInit(true)


        try {
            FlowManager.init(flowConfig.build())
        } catch (e: Exception) {
            Log.e(TAG, "db init error", e)
        }
        try {
            val databaseIntegrityOk = FlowManager.isDatabaseIntegrityOk("dns")
            if (!databaseIntegrityOk) {
                deleteDatabaseFile(context)
            }
        } catch (e : Exception) {
            deleteDatabaseFile(context)
        }

    }

    private fun deleteDatabaseFile(context: Context) {
        // A missing file is ignored, and a failed delete is only logged.
        val file = context.getDatabasePath("dns.db")
        if (file != null && file.exists()) {
            if (!file.delete()) {
                Log.e(TAG, "delete db failed!")
            }
        }
    }

}
