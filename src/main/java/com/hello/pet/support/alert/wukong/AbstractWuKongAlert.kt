/*
 * Base for alerts drawn by the WKLoaderCenter insert loader. A subclass calls initLoader while it
 * is constructed, the loader later delivers an IWKInsert, and show logic waits for it through
 * waitAlertReady. Card messages with a string "action" go first to the outside IPetAlertCallback
 * and then to doAction, unless the callback returns true. Messages that are not consumed then
 * reach onCallFromJS and js2NativeCallback. Show and dismiss events from the dialog are forwarded
 * as "wukong.showing" and "wukong.dismiss" actions.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.util.Log
import android.view.Gravity
import com.hello.pet.support.alert.IPetAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.publicbundle.logger.Logger

abstract class AbstractWuKongAlert : IPetAlert, IWKInsertDialogListener {

    /**
     * Only the first successful load sets this; inserts from later loads are ignored.
     */
    protected var wkInsert: IWKInsert? = null
    protected var actionCallback: IPetAlertCallback? = null
    /**
     * Holds only the latest waiter; it receives true after a successful load and false after a
     * failed one.
     */
    protected var readyCallback: ((ready: Boolean)->Unit)? = null
    protected var js2NativeCallback: ((map: Map<String, Any>)->Unit)? = null

    protected open fun showGravity() = Gravity.BOTTOM
    open fun fetchDimAmount(): Float = 0.5f
    protected open fun cancelOnTouchOutside() = true

    /** Same as the map form below; entries without a value are left out of the card's data. */
    protected fun initLoader(activity: Activity?, url: String?, data: Map<String, Any?>) {
        val values = HashMap<String, Any>()
        data.forEach { (k, v) -> if (v != null) values[k] = v }
        initLoader(activity, url, values)
    }

    protected open fun initLoader(
        activity: Activity?,
        url: String?,
        data: HashMap<String, Any>
    ) {
        // Nothing is loaded in these cases, so readyCallback never fires and show never displays
        // anything.
        if (activity == null || activity.isDestroyed || activity.isFinishing || url.isNullOrEmpty()) {
            return
        }
        WKLoaderCenter.createInsertLoader(activity, object : IWKInsertLoaderListener {
            override fun onLoadSuccess(wk: IWKInsert) {
                Logger.debugWithTag("alert", "onLoadSuccess - $wk")
                // The guard keeps the first insert; a repeated success does not rebind the
                // listener or call readyCallback again.
                if (wkInsert == null) {
                    wkInsert = wk
                    wkInsert?.setDialogListener(this@AbstractWuKongAlert)
                    readyCallback?.invoke(true)
                }
            }

            override fun onLoadStart() {
            }

            override fun onLoadFailed(code: Int, message: String?) {
                readyCallback?.invoke(false)
            }
        }).load(
            WKLoaderParam.Builder()
                .gravity(showGravity())
                .url(url)
                .data(data)
                .dimAmount(fetchDimAmount())
                .canceledOnTouchOutside(cancelOnTouchOutside())
                .callNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(map: Map<String, Any>) {
                        val action = map["action"]
                        Log.d("alert", "onCallNative, action = $action, $actionCallback, $map")
                        if (action is String) {
                            // The params come from the composeActionParams hook, which passes the
                            // whole map through by default.
                            val params = composeActionParams(map)
                            // an action consumed by the callback is not handled here
                            val stopNext = actionCallback?.doAction(action, params)
                            if (stopNext == true) {
                                return
                            }
                            doAction(action, params);
                        }
                        // Messages without a string action also arrive here.
                        onCallFromJS(map)
                        js2NativeCallback?.invoke(map)
                    }

                }).build()
        )
    }

    open protected fun onCallFromJS(map: Map<String, Any>) {
    }

    protected open fun composeActionParams(map: Map<String, Any>): Map<String, Any> = map

    fun onCallNativeCallback(callback: (map: Map<String, Any>)->Unit) {
        js2NativeCallback = callback
    }

    /**
     * Calls back at once if the insert is already loaded; otherwise the stored callback fires from
     * onLoadSuccess or onLoadFailed.
     */
    protected fun waitAlertReady(callback: (ready: Boolean)->Unit) {
        readyCallback = callback
        if (wkInsert != null) {
            callback.invoke(true)
        }
    }

    /**
     * The default reacts only to "feed.cancel" and ignores data.
     */
    protected open fun doAction(action: String, data: Any?) {
        if (action == "feed.cancel") {
            wkInsert?.dismiss()
        }
    }

    override fun isValid(): Boolean {
        return true
    }

    open fun isShowing(): Boolean {
        return wkInsert?.isShowing() == true
    }

    override fun onShowing() {
        actionCallback?.doAction("wukong.showing", null)
    }

    override fun onDismiss(byUser: Boolean) {
        actionCallback?.doAction("wukong.dismiss", null)
    }

    /**
     * Passing null stops all action and lifecycle forwarding.
     */
    fun onAlertClickCallback(callback: IPetAlertCallback?) {
        actionCallback = callback
    }
}
