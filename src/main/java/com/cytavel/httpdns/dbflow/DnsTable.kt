/*
 * Defines the DBFlow row for one cached host, keyed and indexed by host, holding the resolved
 * address, expiry time and a flag copied from CacheEntity. A readable expiry string is stored
 * alongside these values and must be refreshed whenever expiredTime changes after construction.
 */
package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Table(database = DnsDataBase::class, name = "dns")
data class DnsTable(
    @PrimaryKey
    @Column(indexed = true)
    var host: String? = null,

    @Column
    var ipAddress: String? = null,
    @Column
    var expiredTime: Long = 0,
    @Column
    var isUseExpired: Boolean = false
) : BaseModel() {

    constructor(entity: CacheEntity) : this(
        entity.host,
        entity.ipAddress,
        entity.expiredTime,
        entity.isUseExpired
    )

    /**
     * Computed once when the object is created, from the expiredTime passed to the constructor.
     */
    @Column
    var expireTimeText: String = formatTime(expiredTime, "MM-dd  HH:mm")

    fun refreshExpireTimeText() {
        expireTimeText = formatTime(expiredTime, "MM-dd  HH:mm")
    }

    private fun formatTime(timeInMillis: Long, mode: String): String {
        val format = SimpleDateFormat(mode, Locale.CHINA)
        val date = Date(timeInMillis)
        return format.format(date)
    }

}
