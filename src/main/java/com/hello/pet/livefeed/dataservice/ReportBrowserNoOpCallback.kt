/*
 * Accepts a has-more flag and ignores it, doing nothing.
 */
package com.hello.pet.livefeed.dataservice

object ReportBrowserNoOpCallback : (Boolean) -> Unit {
    override fun invoke(hasMore: Boolean) {
    }
}
