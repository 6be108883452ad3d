package com.cytavel.userbundle.business.hellobi.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** One page of coin records older than [referenceTime]. */
@ActionValue("user.coin.records")
class HelloBiRecordAction(var referenceTime: Long = 0) : BaseApiModel()
