package com.cytavel.httpdns.dbflow

import com.raizlabs.android.dbflow.annotation.Database

/** The DBFlow database of resolved hosts. */
@Database(name = DnsDataBase.NAME, version = DnsDataBase.VERSION)
object DnsDataBase {
    const val NAME = "dns"
    const val VERSION = 1
}
