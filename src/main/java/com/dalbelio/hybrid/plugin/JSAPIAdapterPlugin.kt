/*
 * Attaches a native bridge object to the H5 page's WebView so page JavaScript can reach it under
 * the name "AppFunctions". On the first "h5PageShouldLoadUrl" event for a given WebView,
 * interceptEvent builds a HybridControl with a host that depends on whether an activity is
 * available. A change of WebView clears the loaded flag, so the next such event binds a fresh
 * control. Activity results reach the current control through a listener registered in
 * onInitialize and removed in onRelease.
 */
package com.dalbelio.hybrid.plugin

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.alipay.mobile.nebula.webview.APWebView
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridDefaultHost
import com.dalbelio.hybrid.host.HybridHost
import com.cytavel.bifrost.services.BiFrostServiceManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AP H5拦截帮助类
 */
internal class JSAPIAdapterPlugin : H5SimplePlugin() {
    /**
     * Written from the event that bound the current control; no shown code reads it.
     */
    private var h5BridgeContext: H5BridgeContext? = null

    private var hybridControl: com.dalbelio.hybrid.control.HybridControl? = null
    private var lastWebView: APWebView? = null
    /**
     * True once a control has been attached to lastWebView.
     */
    private val isLoaded = AtomicBoolean(false)

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)
        H5ActivityResultManager.getInstance().put(onH5ActivityResult)
    }

    override fun onRelease() {
        super.onRelease()
        H5ActivityResultManager.getInstance().remove(onH5ActivityResult)
        hybridControl?.onDestroy()
    }

     /**
      * Reads hybridControl when each result arrives, so results go to whichever control is
      * current, and are dropped while none is bound.
      */
     var onH5ActivityResult = OnH5ActivityResult { requestCode, resultCode, data -> hybridControl?.handleOnActivityResult(requestCode, resultCode, data) }


    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        // Subscribing here is what lets interceptEvent receive this action at all.
        filter.addAction("h5PageShouldLoadUrl")
    }


    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        // Null on the first event, so there is nothing to compare and the flag keeps its initial
        // false.
        if (lastWebView != null) {
            // WebView 变化时重置是否加载JSAPI
            val engine = event.h5page.webView
            if (lastWebView != engine) {
                isLoaded.set(false)
            }
        }
        lastWebView = event.h5page.webView
        // compareAndSet both tests and sets the flag, so repeated load events for the same WebView
        // bind only once.
        if ("h5PageShouldLoadUrl" == action && isLoaded.compareAndSet(false, true)) {
            this.h5BridgeContext=context
            // Falls back to the service's last activity when the bridge context has none.
            val activity = context?.activity ?: BiFrostServiceManager.getBiFrostService().lastActivity

            val host: HybridHost = if(activity!=null){HybridActivityHost(activity)}else{HybridDefaultHost(activity)}

            // Destroys the previous control before replacing it, so one WebView switch leaves at
            // most one live control.
            hybridControl?.onDestroy()
            hybridControl = com.dalbelio.hybrid.control.HybridControl(context?.activity, host, event.h5page.webView, event.h5page)
            //  获取当前webView 的 javaScriptInterface 输出桥接JS methods 方法
           event.h5page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
        }
        // Returning false never consumes the event, so other handlers still see it.
        return false
    }

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }


}
