package com.hello.pet.livefeed.dataservice

/**
 * A stateless singleton, so one instance serves every report check.
 */
object ReportMessageCheckCallback: (Boolean) -> Unit{
    // The check result is ignored.
    override fun invoke(result: Boolean) {
    }
}
