/*
 * Loads an operation dialog for a message model without any timeout, and hands the loaded dialog
 * to the listener wrapped in RedPackageDialogAdapter. Both the context and the listener are held
 * weakly. If either has been collected, or the context is no longer alive when loading finishes,
 * the dialog is dropped without notice. Both load outcomes call
 * AdvActivityCenter.exposeFallingBag, and a failed load sends nothing to the listener.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ContextUtils
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * 红包广告，异步模式。
 */
internal class RedPackageAdvert constructor(
    context: Context,
    private val params: AdvertParams,
    listener: IOnAdvertListener
) : IAdvert {

    // 自身持有广告请求时的Activity上下文，要在回调时检测有效性，如果无效不展示弹窗
    private val contextRef = WeakReference(context)
    private val context get() = contextRef.get()

    private val listenerRef = WeakReference(listener)
    /**
     * The getter returns null once the listener has been collected, and dispatchDialog stops on
     * that null.
     */
    private val listener get() = listenerRef.get()

    override fun show(model: MsgContentModel) {
        val ctx = context ?: return
        // No load is started when the context is gone or not alive at request time.
        if (!ContextUtils.isAlive(ctx)) return

        val loadCallback = object : LoadDialogCallBack {
            override fun onLoadSuccess(dialog: OperationDialog) {
                dispatchDialog(dialog, model)
                AdvActivityCenter.exposeFallingBag(model, "")
            }

            override fun onLoadFailed(errorCode: Int, errorMessage: String?) {
                AdvActivityCenter.exposeFallingBag(model, "")
            }
        }
        // The setup matches the blocking variant: extras only for a non-empty businessInfo, a
        // fixed UbtPage and mode 1.
        val builder = AdvertDialogHelper.Builder(ctx, model.dialogType)
        if (!params.businessInfo.isNullOrEmpty()) {
            builder.setExtras(Bundle().apply {
                putSerializable(
                    "businessInfo",
                    params.businessInfo as Serializable
                )
            })
        }
        builder.setUbtPage(UbtPage("app_home_new", "platform", ""))
        builder.build().apply {
            mode = 1
            setMsgContent(model)
        }.loadDialog(loadCallback)
    }

    /**
     * The context and listener are checked again here because loading finishes later and either
     * may have gone in the meantime.
     */
    private fun dispatchDialog(dialog: OperationDialog, model: MsgContentModel) {
        val ctx = context ?: return
        val listener = listener ?: return
        if (!ContextUtils.isAlive(ctx)) {
            return
        }
        // Any exception from the adapter or the listener is printed rather than passed back into
        // the load callback.
        try {
            val showDialogAdapter = RedPackageDialogAdapter(dialog, model)
            listener.onDialogAdapter((showDialogAdapter))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
