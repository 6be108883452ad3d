/*
 * Loads an operation dialog for a message model and races its loading against a timeout on the
 * main thread. showWithDelay builds the dialog through AdvertDialogHelper.Builder and starts
 * loading it. It then either posts onTimeout after delayMillis or, when the delay is zero or
 * negative, reports codeShow right away. If the timeout fires first, timedOut is set and a later
 * successful load is dropped in dispatchDialog. If loading finishes first, the pending timeout is
 * removed and the dialog goes to the listener wrapped in RedPackageDialogAdapter. The handler and
 * timedOut are shared across calls, so every showWithDelay call clears them before it starts.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert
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
 * 红包广告，阻塞式。
 *
 * 在运营位等待接口时如果此时已经有超时回调过了，就不继续走第二次回调。
 */
internal class BlockRedPackageAdvert constructor(
    context: Context,
    private val params: AdvertParams,
    private val listener: IOnAdvertListener
) : IBlockAdvert {

    /**
     * Only this class posts to this handler, so removeCallbacksAndMessages(null) in resetState
     * clears every pending timeout.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 自身持有广告请求时的Activity上下文，要在回调时检测有效性，如果无效不展示弹窗
    private val contextRef = WeakReference(context)
    private val context get() = contextRef.get()

    private val listenerRef = WeakReference(listener)

    /** 广告内容显示超时标志, 是否以召回展示接口 */
    private var timedOut: Boolean = false

    override fun showWithDelay(model: MsgContentModel, delayMillis: Long) {
        // If the context was collected or is not alive, nothing is loaded and the listener hears
        // nothing.
        val ctx = context ?: return
        if (!ContextUtils.isAlive(ctx)) return

        // 开始前先清除可能残留的超时回调
        resetState()

        val loadCallback = object : LoadDialogCallBack {
            override fun onLoadSuccess(dialog: OperationDialog) {
                dispatchDialog(dialog, model)
                AdvActivityCenter.exposeFallingBag(model, "")
            }

            override fun onLoadFailed(errorCode: Int, errorMessage: String?) {
                // 因为本次展示逻辑中可能会在运营位超时主动回流，所以需要优先清除超时回调
                resetState()
                // A failed load reports codeDelayed only while the context is still alive;
                // otherwise the failure passes without any listener call.
                if (ContextUtils.isAlive(context)) {
                    listener.showAdvert(AdvActivityCenter.codeDelayed, "")
                    AdvActivityCenter.exposeFallingBag(model, "")
                }
            }
        }

        val builder = AdvertDialogHelper.Builder(ctx, model.dialogType)
        // Extras are added only for a non-empty businessInfo, and its runtime type must be
        // Serializable for the cast to pass.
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

        // Example: with delayMillis 3000, a load still pending after 3 s makes onTimeout report
        // codeDelayed. With 0, as from show, no timeout is armed, so timedOut stays false and a
        // later load is always dispatched.
        if (delayMillis > 0L) {
            // 在指定时长后超时，走回流回调
            // 此处一旦走过回流回调，就不能再正常走其他接口的广告回调了
            handler.postDelayed({ onTimeout() }, delayMillis)
        } else {
            listener.showAdvert(AdvActivityCenter.codeShow, "")
        }
    }

    private fun resetState() {
        timedOut = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The flag is set even when the context is dead, so a late load is still dropped.
     */
    private fun onTimeout() {
        timedOut = true
        if (ContextUtils.isAlive(context)) {
            listener.showAdvert(AdvActivityCenter.codeDelayed, "")
        }
    }

    override fun show(model: MsgContentModel) {
        showWithDelay(model, 0L)
    }

    /**
     * Called from onLoadSuccess; both the timed-out branch and the normal path call resetState, so
     * the flag and handler start clean for the next request.
     */
    private fun dispatchDialog(dialog: OperationDialog, model: MsgContentModel) {
        val ctx = context ?: return
        if (!ContextUtils.isAlive(ctx)) {
            return
        }
        if (timedOut) {
            // 如果中途有超时回调过，就不再走回调逻辑
            resetState()
            return
        }
        // 弹窗已在超时前加载完成，取消待执行的超时回调
        resetState()
        // Exceptions from building the adapter or from the listener are printed and not rethrown
        // into the load callback.
        try {
            val showDialogAdapter = RedPackageDialogAdapter(dialog, model)
            listener.onDialogAdapter(showDialogAdapter)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
