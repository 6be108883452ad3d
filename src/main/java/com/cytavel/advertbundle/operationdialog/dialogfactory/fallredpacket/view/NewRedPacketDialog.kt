/*
 * Extends the falling red packet with a second listener and a receive callback. Each notify
 * override calls the base first, so the base listener is told before the new one, and the receive
 * answer goes only to the callback.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketInfo

/** The red packet of the A/B test's new style: the falling one, whose listener is also told of prize taps and the receive answer. */
class NewRedPacketDialog(
    context: Context? = null,
    info: RedPacketInfo = RedPacketInfo(),
    behavior: HybridAdvertBehavior? = null
) : FallRedPacketDialog(context, info, behavior) {

    /**
     * A separate type from the base's listener of the same name. The setUserOperationListener
     * below overloads the base's method rather than replacing it, so both listeners can be set.
     */
    interface FallRedPacketDialogClickListener {
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

        fun onItemClick(adapter: BaseQuickAdapter<out Any?, *>?, view: View?, position: Int)

        fun onCloseDialog()

        fun onRefuse(isReceived: Boolean)
    }

    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }

    private var newListener: FallRedPacketDialogClickListener? = null
    private var receieveCallback: ReceieveCallback? = null

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener?) {
        newListener = listener
    }

    fun setReceieveCallback(callback: ReceieveCallback?) {
        receieveCallback = callback
    }

    override fun notifyReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        super.notifyReceive(isReceived, hasReuseBtn, url)
        newListener?.onReceive(isReceived, hasReuseBtn, url)
    }

    override fun notifyRefuse(isReceived: Boolean) {
        super.notifyRefuse(isReceived)
        newListener?.onRefuse(isReceived)
    }

    override fun notifyCloseDialog() {
        super.notifyCloseDialog()
        newListener?.onCloseDialog()
    }

    override fun notifyItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.notifyItemChildClick(adapter, view, position)
        // Prize taps reach this listener as onItemClick, with the same arguments the base passes
        // to onItemChildClick.
        newListener?.onItemClick(adapter, view, position)
    }

    override fun notifyResponse(success: Boolean) {
        // The base version does nothing, so there is no super call.
        receieveCallback?.onResponse(success)
    }
}
