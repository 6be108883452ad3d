/*
 * Backs the host cache with a DBFlow table of DnsTable rows. The in-memory map is filled once,
 * lazily, from all rows that are not expired. Later saves, removals and clears go to the database
 * through asynchronous transactions and leave that map unchanged. Each transaction looks a row up
 * by host, so writes keep at most one row per host.
 */
package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.BeaconDiskHelper
import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.util.HashMap

internal class DataBaseHelper : BeaconDiskHelper {
    /**
     * Built on first access by a synchronous query, so its contents are a snapshot of the table at
     * that moment.
     */
    private val diskCacheMap by lazy {
        HashMap<String, CacheEntity>().also {
            loadFromDatabase(it)
        }
    }

    override fun getCacheMap(): HashMap<String, CacheEntity> {
        return diskCacheMap
    }

    override fun saveEntity(entity: CacheEntity) {
        try {
            FlowManager.getDatabase(DnsDataBase::class.java)
                .beginTransactionAsync(SaveTransaction(entity))
                .build().execute()
        } catch (e: Exception) {
            // Errors raised while building or starting the transaction are only printed, and the
            // caller gets no failure signal.
            e.printStackTrace()
        }

    }

    override fun removeEntity(entity: CacheEntity) {
        try {
            FlowManager.getDatabase(DnsDataBase::class.java)
                .beginTransactionAsync(DeleteTransaction(entity))
                .build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class DeleteTransaction(private val entity: CacheEntity) : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper?) {
            try {
                SQLite.select().from(DnsTable::class.java)
                    .where(DnsTable_Table.host.eq(entity.host)).querySingle()?.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private class SaveTransaction(private val entity: CacheEntity) : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper?) {
            try {

                // Updates this host's existing row in place, or creates a new row from the entity
                // if none exists.
                var dnsTable = SQLite.select().from(DnsTable::class.java)
                    .where(DnsTable_Table.host.eq(entity.host)).querySingle()
                if (dnsTable != null) {
                    dnsTable.apply {
                        expiredTime = entity.expiredTime
                        isUseExpired = entity.isUseExpired
                        ipAddress = entity.ipAddress
                        // The property setters do not recompute the stored text form of the
                        // expiry, so it is refreshed after expiredTime changes.
                        refreshExpireTimeText()
                    }
                } else dnsTable = DnsTable(entity)
                dnsTable.save()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Removes every stored DNS record.
    private object ClearTransaction : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper?) {
            SQLite.delete(DnsTable::class.java).execute()
        }
    }

    private fun loadFromDatabase(it: HashMap<String, CacheEntity>) {
        // A null result leaves the map empty.
        val query = Select()
            .from(DnsTable::class.java).queryList() ?: return
        for (dnsTable in query) {
            val host = dnsTable.host
            // Rows without a host are skipped, because host is the map key.
            if (host != null) {
                CacheEntity(host, dnsTable.ipAddress).let { item ->
                    item.expiredTime = dnsTable.expiredTime
                    item.isUseExpired = dnsTable.isUseExpired
                    // Expired rows stay in the table; they are just not loaded into the map.
                    if (!item.isExpired()) {
                        it[host] = item
                    }
                }
            }
        }

    }

    override fun clear() {
        FlowManager.getDatabase(DnsDataBase::class.java)
            .beginTransactionAsync(ClearTransaction)
            .build().execute()
    }

}
