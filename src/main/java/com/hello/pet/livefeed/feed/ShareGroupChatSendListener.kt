/*
 * Send listener that shows a success toast once. After the toast it clears the shared pending
 * flag, so later successes stay silent until the flag is set again. Failures do nothing.
 */
package com.hello.pet.livefeed.feed

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ui.widget.HMUIToast
import io.rong.imkit.manager.ISendMessageListener
import kotlin.jvm.internal.Ref

class ShareGroupChatSendListener(
    private val toastPending: Ref.BooleanRef,
    private val activity: androidx.appcompat.app.AppCompatActivity
) : io.rong.imkit.manager.ISendMessageListener {
    override fun onSuccess() {
        if (toastPending.element) {
            HMUIToast.toast(activity, "已分享成功")
            toastPending.element = false
        }
    }

    override fun onFail() {
    }
}
