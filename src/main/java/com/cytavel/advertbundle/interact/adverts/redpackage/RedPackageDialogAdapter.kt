/*
 * Wraps a loaded OperationDialog so that a listener can show it, check whether it is showing and
 * learn the receive result. The listeners are stored through setters that must be called before
 * show, since show and onResponse only reach listeners already set. When the action dialog is a
 * NewRedPacketDialog, show registers this object for its clicks and receive callbacks; any other
 * type only gets the dismiss hook. The received flag becomes true on an item click or a successful
 * receive and is never reset.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogInteractiveListener
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog

/**
 *  红包弹窗广告先在此实现运营位弹窗受控和回流。
 * */
internal class RedPackageDialogAdapter constructor(
    operationDialog: OperationDialog,
    event: MsgContentModel
) :
    IAdvertDialogAdapter, NewRedPacketDialog.FallRedPacketDialogClickListener,
    NewRedPacketDialog.ReceieveCallback {

    private val operationDialog: OperationDialog = operationDialog
    private val model: MsgContentModel = event


    private var interactiveListener: IOnDialogInteractiveListener? = null
    private var dialogListener: IOnDialogListener? = null

    /** 红包是否已点击或已领取 */
    private var received = false

    override fun show(activity: Context) {
        (operationDialog.actionDialog as? NewRedPacketDialog)?.setUserOperationListener(this)
        (operationDialog.actionDialog as? NewRedPacketDialog)?.setReceieveCallback(this)
        operationDialog.actionDialog?.setOnDismissListener {
            onDismiss(it)
        }
        // A null dialogListener skips the onShow notification without error.
        dialogListener?.onShow()
    }

    override fun setDialogListener(listener: IOnDialogListener) {
        dialogListener = listener
    }

    override fun setInteractiveListener(listener: IOnDialogInteractiveListener) {
        interactiveListener = listener
    }

    override fun getUserEvent(): String = model.userEvent

    override fun isDialogShowing(): Boolean {
        // Reports false when there is no action dialog.
        return operationDialog.actionDialog?.isShowing ?: false
    }

    /**
     * Each call builds a new result object around the given flag, and a listener exception is
     * printed rather than rethrown.
     */
    override fun onResponse(recieveSuccess: Boolean) {
        try {
            interactiveListener?.onResult(object : IOnAdvertResultAdapter {
                override fun isSuccess(): Boolean = recieveSuccess
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Only a true isReceived changes the flag; false keeps the earlier value.
     */
    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        if (isReceived) {
            received = true
        }
    }

    /**
     * Any item click counts as received, whatever the position.
     */
    override fun onItemClick(adapter: `BaseQuickAdapter`<out Any?, *>?, view: View?, position: Int) {
        received = true
    }

    override fun onCloseDialog() {
    }

    override fun onRefuse(isReceived: Boolean) {
    }

    private fun onDismiss(di: DialogInterface?) {
    }

}
