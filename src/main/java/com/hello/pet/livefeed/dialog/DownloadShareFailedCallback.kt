/*
 * Adapts a no-argument error handler to a Context callback and ignores the context it receives.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context

// UI 线程回调（失败）
private class DownloadShareFailedCallback(
    private val error: () -> Unit
) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        error.invoke()
    }
}
