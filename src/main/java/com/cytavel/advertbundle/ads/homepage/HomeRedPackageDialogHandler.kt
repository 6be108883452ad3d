/*
 * Offers the falling red-packet operation dialog on the home page, but only to users with a stored
 * token. requestData asks AdvertAgent.loadDialog for FALL_RED_PACKET_DIALOG, passing this
 * handler's UbtPage, a visit extra and the value 99. On success it skips if no action dialog could
 * be built, reloads if new data arrived in the meantime, and otherwise shows the dialog or skips
 * depending on page visibility. Every load failure is reported as a skip.
 */
package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

class HomeRedPackageDialogHandler : IDialogContainerListener, IHomeDialogHandler {
    @Volatile
    internal var newDataArrive = false

    private val ubtPage: UbtPage by lazy {
        UbtPage("app_home_new", "platform", "新版首页")
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        requestData(context, callback)
    }

    internal fun requestData(context: Context, callback: IHomeDialogCallback) {
        Logger.debugWithTag("homedialog", "1. red Package load.... " + isLogin())
        // Without a token no request is made, and the container is told to skip right away.
        if (!isLogin()) {
            callback.onSkip("用户未登录")
            return
        }
        val extra = Bundle()
        // Every request carries visit set to "1" in the extra Bundle passed to loadDialog.
        extra.putString("visit", "1")

        Logger.debugWithTag("homedialog", "2. red Package request.... " + extra)
        AdvertAgent.loadDialog(
            context, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, ubtPage,
            extra, object : LoadDialogCallBack {
                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    val actionDialog = operationDialog.actionDialog
                    // A load can succeed with no action dialog; that case counts as a skip rather
                    // than a failure.
                    if (actionDialog == null) {
                        callback.onSkip("无法创建弹窗")
                    } else {
                        // The flag is cleared before calling requestData again, which repeats the
                        // login check and issues a fresh loadDialog.
                        if (newDataArrive) {
                            newDataArrive = false
                            requestData(context, callback)
                        } else if (callback.isPageVisible()) {
                            actionDialog.show(context)
                            // The dismiss listener is attached after show and forwards every
                            // dismissal to the container as onDismiss.
                            actionDialog.setOnDismissListener { callback.onDismiss() }
                            callback.onShow()
                        } else {
                            callback.onSkip("页面不可见")
                        }
                    }
                }

                override fun onLoadFailed(code: Int, message: String?) {
                    // The failure code and message are ignored, and the container always receives
                    // the same fixed skip reason.
                    callback.onSkip("数据刷新")
                }
            }, 99
        )
    }

    protected fun isLogin(): Boolean {
        // A user counts as logged in when the stored token is non-empty; TextUtils.isEmpty treats
        // a null token as empty.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken())
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onDestroy() {

    }

    override fun onPageHide() {

    }
}
