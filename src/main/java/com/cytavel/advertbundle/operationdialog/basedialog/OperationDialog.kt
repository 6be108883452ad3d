/*
 * Base class for the app's operation popups and pushes, tied to the lifecycle of the Context that
 * builds it, which must be a LifecycleOwner. The constructor registers the object as a lifecycle
 * observer. On destroy, onDestroy dismisses whichever of actionDialog and actionPush is set and
 * cancels coroutineSupport. Subclasses supply loadDialog and initUbtModel; initUbtModel runs
 * during base construction, before any subclass properties are initialised. The three tracking
 * helpers build their parameter map in the same order: businessInfo from extras, then the caller's
 * actionInfo, then the source entries from applySourceParams. Later entries overwrite earlier
 * keys.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

abstract class OperationDialog(var context: Context) : LifecycleObserver {

    companion object {
        /**
         * Key in extras whose Serializable value must be a HashMap<String, String>; any other type
         * makes the cast in the tracking helpers throw.
         */
        const val BUSINESS_INFO_KEY = "businessInfo"
        const val CONTENT_ID_KEY = "contentId"

        /**
         * mode is compared with these two values in applySourceParams; any other value adds no
         * source entry at all.
         */
        const val MODE_DEFAULT = 0
        const val MODE_TCP = 1
    }

    /**
     * 来源
     */
    val sourceKey = "source"

    /**
     * tcp
     */
    val tcpValue = "tcp"

    /**
     * 默认方式 （弹框）
     */
    val defaultValue = "default"

    /**
     * 服务端的任务Id
     */
    val businessIdKey = "businessId"

    /**
     * 触发方式  0-默认  1-后端tcp推送
     */
    var mode = 0

    /**
     * 内容信息
     */
    var msgContent: MsgContentModel? = null

    //协程
    val coroutineSupport: CoroutineSupport by lazy { CoroutineSupport() }

    //标识
    protected var ubtModel: UbtModel = initUbtModel()

    //特殊拓展参数
    var extras: Bundle? = null

    /**
     * Category and page ids used by all three tracking helpers.
     */
    var ubtPage: UbtPage? = null
    var index = -1
    var dialogTag: String? = null

    //操作弹框还是推送
    var actionPush: ActionPush? = null
    /**
     * Whichever of this and actionPush is non-null is dismissed in onDestroy.
     */
    var actionDialog: ActionBaseDialog? = null

    init {
        // On the main-thread path, a context that is not a LifecycleOwner makes the cast throw;
        // the catch only prints it, and the dialog never gets its destroy callback.
        try {
            //注册生命周期
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                // Lifecycle observers must be added on the main thread, so construction off the
                // main thread posts the registration, which then happens later.
                Handler(Looper.getMainLooper()).post {
                    (this.context as LifecycleOwner).lifecycle.addObserver(this)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when the owning context reaches ON_DESTROY, so popups and coroutines do not outlive it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        actionDialog?.dismiss()
        actionPush?.dismiss()
        coroutineSupport.cancel()
    }

    abstract fun loadDialog(callBack: LoadDialogCallBack? = null)

    /**
     * 初始化
     */
    protected abstract fun initUbtModel(): UbtModel

    /**
     * 埋点 页面浏览
     */
    protected fun addPageViewEvent(actionInfo: HashMap<String, String>? = null) {
        // Merge order decides overwrites. For example, businessInfo {a=1, source=x} plus
        // actionInfo {a=2} in MODE_DEFAULT yields {a=2, source=default}.
        val hashMap = HashMap<String, String>()
        extras?.let {
            if (it.containsKey(BUSINESS_INFO_KEY)) {
                val businessInfo = it.getSerializable(BUSINESS_INFO_KEY) as HashMap<String, String>
                hashMap.putAll(businessInfo)
            }
        }
        if (actionInfo != null) {
            hashMap.putAll(actionInfo)
        }
        applySourceParams(hashMap)
        // Unlike the other two helpers, this one sets no default page, so nothing is tracked while
        // ubtPage is null.
        ubtPage?.let {
            AdUbtUtils.trackPageView(it.categoryId, it.pageId, hashMap)
        }
    }

    /**
     * 埋点  弹框
     */
    protected fun addModelExposeEvent(actionInfo: HashMap<String, String>? = null) {
        val hashMap = HashMap<String, String>()
        extras?.let {
            if (it.containsKey(BUSINESS_INFO_KEY)) {
                val businessInfo = it.getSerializable(BUSINESS_INFO_KEY) as HashMap<String, String>
                hashMap.putAll(businessInfo)
            }
        }
        if (actionInfo != null) {
            hashMap.putAll(actionInfo)
        }
        applySourceParams(hashMap)
        if (ubtPage == null) {
            // The fallback is stored in the field, so it also applies to later page-view calls.
            ubtPage = UbtPage("app_home_new", "platform", "平台")
        }
        ubtPage?.let {
            // ubtModel.modelId is passed for both model arguments.
            AdUbtUtils.trackModelExpose(it.categoryId, it.pageId, ubtModel.modelId, ubtModel.modelId, hashMap)
        }
    }

    /**
     * 埋点  区域点击
     */
    protected fun addClickBtnEvent(buttonName: String, actionInfo: HashMap<String, String>? = null) {
        val hashMap = HashMap<String, String>()
        extras?.let {
            if (it.containsKey(BUSINESS_INFO_KEY)) {
                val businessInfo = it.getSerializable(BUSINESS_INFO_KEY) as HashMap<String, String>
                hashMap.putAll(businessInfo)
            }
        }
        if (actionInfo != null) {
            hashMap.putAll(actionInfo)
        }
        applySourceParams(hashMap)
        if (ubtPage == null) {
            ubtPage = UbtPage("app_home_new", "platform", "平台")
        }
        ubtPage?.let {
            AdUbtUtils.trackClick(it.categoryId, it.pageId, buttonName, hashMap)
        }
    }

    /**
     * Runs after all other merging, so its entries always win. In MODE_TCP, businessId is added
     * only when both msgContent and its businessId are non-null.
     */
    private fun applySourceParams(originHashMap: HashMap<String, String>) {
        when (mode) {
            MODE_DEFAULT -> originHashMap[sourceKey] = defaultValue
            MODE_TCP -> {
                originHashMap[sourceKey] = tcpValue
                msgContent?.businessId?.let {
                    originHashMap[businessIdKey] = it
                }
            }
        }
    }

}
