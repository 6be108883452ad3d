/*
 * Routes pushed activity messages to subscribed pages and shows red-packet dialogs for them. Pages
 * register by pageId in registerMap, each with a weakly held Context and an
 * ActivityCenterCallback. The first registration creates the single AdvTCPReciever, which calls
 * back onReceiveMsg. A message is either shown at once through showRedPackage or parked in
 * eventMap by userEvent until triggerRedPackage asks for it; there, dialog loading races an
 * optional delay timer, and the outcome is reported as codeShow, codeDelayed or codeFailed. Dialog
 * clicks go back to the page through processDialog, and each load outcome is tracked by
 * exposeFallingBag.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * description: 业务页注册-监听活动
 */
object AdvActivityCenter: AdvTCPReciever.ReceiveMsgListener {

    /**
     * Shared receiver, created by registerReceiver and cleared by unsubscribeWithPageId when the
     * last page leaves; while it is non-null, no new receiver is registered.
     */
    var receiver: AdvTCPReciever? = null

    /**
     * Holds one MsgPageModel per pageId, so a later subscription with the same id can replace the
     * earlier one.
     */
    private val registerMap: HashMap<String, MsgPageModel> by lazy { HashMap<String, MsgPageModel>() }

    /**
     * Holds deferred messages (ejectType 0) by userEvent; a newer message for the same userEvent
     * overwrites the older one, and an entry is removed only when its dialog loads before the
     * trigger delay runs out.
     */
    private val eventMap: HashMap<String?, MsgContentModel> by lazy { HashMap<String?, MsgContentModel>() }

    /**
     * Result codes passed to ActivityBlockCallback.onResult.
     */
    val codeShow = 0
    val codeDelayed = 1
    val codeFailed = 2

    /**
     * The entry is written on an IO coroutine, so it is not yet in registerMap when this returns.
     * An existing entry is kept when its weakly held Context equals the given one, which also
     * keeps its old callback; a collected Context compares unequal, so the entry is replaced.
     */
    fun subscribeWithPageId(pageId: String, context: Context, callback: ActivityCenterCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            if (!registerMap.containsKey(pageId) || (registerMap[pageId]?.context?.get() != context)) {
                val pageModel = MsgPageModel()
                pageModel.callback = callback
                pageModel.context = WeakReference(context)
                registerMap[pageId] = pageModel
                registerReceiver(context)
            }
        }
    }

    /**
     * Unlike the other overload, this always replaces the entry, and it stores businessInfo so
     * that dialogs for this page receive it as extras.
     */
    fun subscribeWithPageId(pageId: String,
                            context: Context,
                            businessInfo: MutableMap<String, String>,
                            callback: ActivityCenterCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            val pageModel = MsgPageModel()
            pageModel.callback = callback
            pageModel.context = WeakReference(context)
            pageModel.businessInfo = businessInfo
            registerMap[pageId] = pageModel
            registerReceiver(context)
        }
    }

    /**
     * The receiver is torn down only when registerMap holds exactly one entry, and it is
     * unregistered through that page's application context. If pageId is not registered, receiver
     * is still cleared, but no unregister is attempted. Errors from unregisterReceiver are printed
     * and ignored.
     */
    fun unsubscribeWithPageId(pageId: String, context: Context) {
        val pageModel = registerMap[pageId]
        if (registerMap.size == 1) {
            if (receiver != null && pageModel != null) {
                try {
                    pageModel.context?.get()?.applicationContext?.unregisterReceiver(receiver!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            receiver = null
        }
        registerMap.remove(pageId)
    }

    //消息回调
    override fun onReceiveMsg(model: MsgContentModel) {
        // Only messages of type "0" that carry a pageId are handled. Without a version, the dialog
        // shows at once, and a version above 1 is dropped. Otherwise, ejectType 1 shows at once,
        // ejectType 0 is parked in eventMap, and any other ejectType is ignored.
        val pageId = model.pageId
        if (pageId == null || model.type != "0") {
            return
        }
        if (model.version == null) {//普通弹框
            showRedPackage(registerMap[pageId], model)
        }else {
            //触点弹框
            if (model.version!! > 1) {
                return
            }
            if (model.ejectType == 1) {//立即弹框
                showRedPackage(registerMap[pageId], model)
            }else if (model.ejectType == 0) {//触点弹框
                eventMap[model.userEvent] = model
            }
        }
    }

    /**
     * Tells the page that the dialog was shown, then forwards clicks for a FallRedPacketDialog
     * only: a receive result becomes onReceived or onNotReceived, refusing or closing both become
     * onClose(true), and item clicks are ignored.
     */
    fun processDialog(operationDialog: OperationDialog, pageModel: MsgPageModel) {
        pageModel.callback?.onDialogShown(operationDialog)
        if ((operationDialog.actionDialog is FallRedPacketDialog)) {
            val fallRedPacketDialog: FallRedPacketDialog = operationDialog.actionDialog as FallRedPacketDialog
            fallRedPacketDialog.setUserOperationListener(object : FallRedPacketDialog.FallRedPacketDialogClickListener {
                override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
                    if (isReceived) {
                        pageModel.callback?.onReceived()
                    }else {
                        pageModel.callback?.onNotReceived()
                    }
                }

                override fun onRefuse(isReceived: Boolean) {
                    pageModel.callback?.onClose(true)
                }

                override fun onCloseDialog() {
                    pageModel.callback?.onClose(true)
                }

                override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, position: Int) {}
            })
        }
    }

    /**
     * Reports codeFailed at once when no message is parked for userEvent; pageId picks the page
     * whose Context and businessInfo build the dialog.
     */
    fun triggerRedPackage(userEvent: String,
                          pageId: String, delay: Long, callback: ActivityBlockCallback) {
        val contentModel = eventMap[userEvent]
        if(contentModel != null) {
            triggerDelayRedPackage(userEvent, registerMap[pageId], contentModel, delay, callback)
        }else {
            callback.onResult(codeFailed)
        }
    }

    /**
     * timer and trigger are locals shared by the load callback and the timer task, so whichever
     * finishes first decides the code. Example with delay 3000: a load that ends at 1000 cancels
     * the timer, removes the eventMap entry and reports codeShow. A load that ends at 5000 finds
     * codeDelayed already reported at 3000; it still shows the dialog, reports nothing more and
     * leaves the entry in place for later triggers.
     */
    private fun triggerDelayRedPackage(key: String, pageModel: MsgPageModel?, contentModel: MsgContentModel, delay: Long, blockCallback: ActivityBlockCallback) {
        try {
            var timer: Timer? = null
            var trigger = false
            // Returns without calling blockCallback when the page is unknown or has no Context
            // reference.
            if (pageModel?.context == null) return
            val page: MsgPageModel = pageModel
            val loadCallback = object : LoadDialogCallBack {
                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    // 延时未到即加载完成：取消计时，通知调用方展示
                    val inTime = timer != null
                    timer?.cancel()
                    timer = null
                    if (!trigger && eventMap.containsKey(key)) {
                        eventMap.remove(key)
                    }
                    processDialog(operationDialog, page)
                    exposeFallingBag(contentModel, "")
                    if (inTime) {
                        blockCallback.onResult(codeShow)
                    }
                }

                // A failed load stops any pending timer and is reported as codeDelayed, not
                // codeFailed; the eventMap entry stays.
                override fun onLoadFailed(i: Int, message: String?) {
                    timer?.cancel()
                    timer = null
                    blockCallback.onResult(codeDelayed)
                    exposeFallingBag(contentModel, "")
                }
            }

            // get() returns null once the Context is collected, and the !! then throws a
            // NullPointerException, which the catch below turns into codeFailed.
            val context: Context = pageModel.context!!.get()!!
            val dialogType = contentModel.dialogType
            val builder = AdvertDialogHelper.Builder(context, dialogType)
            if (pageModel.businessInfo != null) {
                val bundle = Bundle()
                // putSerializable needs a Serializable value, hence the cast; a businessInfo map
                // that is not a java.util.HashMap throws ClassCastException and ends in
                // codeFailed.
                bundle.putSerializable("businessInfo", pageModel.businessInfo as HashMap<String, String>)
                builder.setExtras(bundle)
            }
            builder.setUbtPage(UbtPage("app_home_new", "platform", ""))
            val helper = builder.build()
            helper.mode = 1
            helper.setMsgContent(contentModel)
            helper.loadDialog(loadCallback)
            // Loading has already started here; a zero delay reports codeShow immediately without
            // waiting for the load result.
            if (delay != 0L) {
                timer = Timer()
                //延时到达：标记已触发并通知调用方
                val timerTask = object : TimerTask() {
                    override fun run() {
                        trigger = true
                        timer?.cancel()
                        timer = null
                        blockCallback.onResult(codeDelayed)
                    }
                }
                // Timer runs the task on its own background thread, so onResult from the timer
                // arrives off the main thread.
                timer?.schedule(timerTask, delay)
            }else {
                blockCallback.onResult(codeShow)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            blockCallback.onResult(codeFailed)
        }
    }

    /**
     * Uses the same dialog setup as triggerDelayRedPackage, but with no timer and no caller to
     * notify; a missing page or collected Context shows nothing, and the exception is printed.
     */
    private fun showRedPackage(pageModel: MsgPageModel?, contentModel: MsgContentModel) {
        try {
            if (pageModel?.context == null) return
            val page: MsgPageModel = pageModel
            val loadCallback = object : LoadDialogCallBack {
                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    processDialog(operationDialog, page)
                    exposeFallingBag(contentModel, "")
                }

                override fun onLoadFailed(i: Int, message: String?) {
                    exposeFallingBag(contentModel, "")
                }
            }

            val context: Context = pageModel.context!!.get()!!
            val dialogType = contentModel.dialogType
            val builder = AdvertDialogHelper.Builder(context, dialogType)
            if (pageModel.businessInfo != null) {
                val bundle = Bundle()
                bundle.putSerializable("businessInfo", pageModel.businessInfo as HashMap<String, String>)
                builder.setExtras(bundle)
            }
            builder.setUbtPage(UbtPage("app_home_new", "platform", ""))
            val helper = builder.build()
            helper.mode = 1
            helper.setMsgContent(contentModel)
            helper.loadDialog(loadCallback)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates at most one receiver and registers it on the application context, the same context
     * that unsubscribeWithPageId unregisters from; later calls do nothing until receiver is
     * cleared.
     */
    private fun registerReceiver(context: Context) {
        if (receiver == null) {
            receiver = AdvTCPReciever()
            receiver?.setReceiveMsgListener(this)
            BroadcastUtils.registerDefaultReceiver(context.applicationContext, receiver)
        }
    }

    /**
     * Gets the outcome of triggerRedPackage as codeShow, codeDelayed or codeFailed.
     */
    interface ActivityBlockCallback {
        fun onResult(code: Int)
    }

    /**
     * Page-facing events raised by processDialog; this object passes true to every onClose call.
     */
    interface ActivityCenterCallback {
        fun onDialogShown(dialog: OperationDialog)
        fun onClose(closed: Boolean)
        fun onReceived()
        fun onNotReceived()
    }


    /**
     * Tracks one market exposure event per dialog load outcome; success is sent as
     * fallingbagRequest, and every caller in this object passes an empty string.
     */
    fun exposeFallingBag(model: MsgContentModel, success: String) {
        val ubtEvent = BasePointUbtEvent("triggerExpose_fallingbag_progress", "market")
        //页面ID
        ubtEvent.addParam("pageId", model.pageId)
        //业务ID
        ubtEvent.addParam("businessId", model.businessId)
        //code
        ubtEvent.addParam("activity_code", model.code)
        //extra
        ubtEvent.addParam("extra", model.parseExtraJson())
        ubtEvent.addParam("fallingbagRequest", success)
        //提交点
        HiUBT.getInstance().track(ubtEvent)
    }

}
