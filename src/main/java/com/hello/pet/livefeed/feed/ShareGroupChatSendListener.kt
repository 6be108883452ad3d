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
            HMUIToast.toast(activity, "")
            toastPending.element = false
        }
    }

    override fun onFail() {
    }
}
