package com.cytavel.userbundle.business.hellobi.model.entity

class HelloBiHistory(var records: List<HelloBiRecord>? = null)

/** One coin change: what it was for, how many coins, when (ms). */
class HelloBiRecord(var title: String? = null, var amount: String? = null, var time: Long = 0)
