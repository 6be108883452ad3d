/*
 * Routes a scanned code string to a handler and records each step as HiUBT events. register maps a
 * query-parameter name to a router path. open first runs parseBean, which yields a bean only when
 * the URI host matches and one of its query names is registered. A matched code is sent through
 * HelloRouter with code and type extras. Otherwise the raw string goes to the scan-result service,
 * and an available result is opened as a web page. openManual uses the same registry for typed-in
 * codes, so register must be called before either entry point can route anything.
 */
package com.cytavel.platform.scan.kernal

import android.net.Uri
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic

object ScanPlatformUrlHelper {
    /**
     * Registry from query-parameter name or manual type to router path, created on first use;
     * registering an existing key replaces its earlier path.
     */
    private val scanHashMap by lazy {
        hashMapOf<String, String>()
    }

    fun register(key: String, value: String) {
        scanHashMap[key] = value
    }

    /**
     * Entry point for scanner results: convert binds the network subscription to a lifecycle
     * scope, and impl is passed to ApiObserver. Any exception thrown synchronously while parsing
     * or building requests is logged, tracked as a rescan and turned into onScanError.
     */
    fun open(scanView: IAutoScanView,
             scanResult: String,
             convert: AutoDisposeConverter<HiResponse<ServerResult>>,
             impl: OpenLockPresenterImpl?) {
        val activity = scanView.getActivity()
        try {
            // A null bean means the string is not a registered link on the expected host, so the
            // server is asked what it is.
            val scanBean = parseBean(scanResult)
            if (scanBean == null) {
                val request = GetResultRequest()
                request.originalCode = scanResult
                scanView.showLoading()
                // Results are observed on the main thread because the callback updates views and
                // starts activities.
                ScanNetClient.getService(ScanCodeService::class.java)
                        .getScanResultV2(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(convert)
                        .subscribe(object : ApiObserver<ServerResult>(impl) {
                            public override fun onApiSuccess(t: ServerResult?) {
                                try {
                                    // The request is asynchronous; if the screen was destroyed or
                                    // is finishing meanwhile, the callback does nothing more, not
                                    // even hideLoading.
                                    if (activity.isDestroyed || activity.isFinishing) {
                                        return
                                    }
                                    scanView.hideLoading()
                                    if (t == null) {
                                        return
                                    }
                                    // When available is true, realValue is opened as a URL in the
                                    // web container and the scanner activity is finished.
                                    if (t.available) {
                                        //跳转
                                        HiUBT.getInstance().track(BasePointUbtEvent("scan.activity", "platform"))
                                        WebStarter.from(activity)
                                                .setUrl(t.realValue)
                                                .start()
                                        activity.finish()
                                    } else {
                                        HiUBT.getInstance().track(BasePointUbtEvent("scan.code.other", "platform"))
                                        // An unrecognised code is tracked and reported to the view
                                        // as invalid rather than as an error.
                                        handleUnmatched(scanResult, scanView)
                                    }
                                } catch (ex: Exception) {
                                    // Exceptions inside the callback are tracked and printed; the
                                    // view gets no further call.
                                    HiUBT.getInstance().track(BasePointUbtEvent("scan.code.exception", "platform"))
                                    ex.printStackTrace()
                                }
                            }

                            override fun onApiFailed(code: Int, msg: String?) {
                                HiUBT.getInstance().track(BasePointUbtEvent("scan.activity.fail", "platform"))
                                scanView.onScanError()
                            }
                        })
                // Tracked right after subscribing, so scan.done marks the dispatch rather than the
                // server reply; the suffix on the result tells which branch ran.
                reportDone("$scanResult>接口")
            } else {
                // The route path is the registry value stored on the bean as its source.
                val request = HelloRouter.createPathRequest(activity, scanBean.source)
                request.putExtra("code", scanBean.code)
                request.putExtra("type", scanBean.type)
                // The router's completion decides the outcome: success finishes the scanner, while
                // an error tracks the result code and shows the scan error state.
                request.setOnCompleteListener(object : OnCompleteListener {
                    override fun onSuccess(request: HelloUriRequest) {
                        dispatchSuccess(scanResult, scanBean)
                        activity.finish()
                    }

                    override fun onError(request: HelloUriRequest, resultCode: Int) {
                        dispatchError(resultCode, scanResult, scanBean)
                        scanView.onScanError()
                    }
                })
                request.start()
                reportDone("$scanResult;bean:$scanBean;>路由")
            }
        } catch (e: Exception) {
            Logger.debugWithTagThrowable("Scan", e)
            reportRescan(e.message)
            scanView.onScanError()
        }
    }

    /**
     * Tracks a successful route with the raw result and the bean text, using an empty string when
     * the bean is null.
     */
    private fun dispatchSuccess(s: String?, bean: ScanBean?) {
        HiUBT.getInstance().track(BasePointUbtEvent("scan.dispatch_success", "platform")
                .putParam("result", s)
                .putParam("scanBean", bean?.toString() ?: ""))
    }

    private fun dispatchError(i: Int, s: String?, bean: ScanBean?) {
        HiUBT.getInstance().track(BasePointUbtEvent("scan.dispatchError", "platform")
                .putParam("errorCode", i.toString())
                .putParam("result", s)
                .putParam("scanBean", bean?.toString() ?: ""))
    }

    private fun reportRescan(s: String?) {
        HiUBT.getInstance().track(BasePointUbtEvent("scan.exception.rescan", "platform").putParam("exception", s ?: ""))
    }

    /**
     * time is the wall-clock milliseconds at the moment of reporting, not the scan duration.
     */
    private fun reportDone(s: String?) {
        HiUBT.getInstance().track(BasePointUbtEvent("scan.done", "platform")
                .putParam("time", System.currentTimeMillis().toString())
                .putParam("handler", "ScanPlatformUrlHelper")
                .putParam("result", s))
    }

    /**
     * Example: a URI on the expected host with query a=1&b=2, where only b is registered, returns
     * a bean built from name b and value 2, with b's path as its source. Names are checked in the
     * order Uri returns them, so the first registered one wins. A different host or no registered
     * name returns null.
     */
    private fun parseBean(s: String): ScanBean? {
        val parse = Uri.parse(s)
        if ("qr.example" != parse.host) {
            return null
        }
        for (name in parse.queryParameterNames) {
            val s1 = scanHashMap[name] ?: continue
            return ScanBean(name, parse.getQueryParameter(name))
                    .setSource(s1)
        }
        return null
    }

    /**
     * JvmStatic lets Java call this as a static method. It returns false without routing when type
     * was never registered; true means only that the request was started, not that routing
     * succeeded.
     */
    @JvmStatic
    fun openManual(activity: BaseManualActivity, type: String, code: String): Boolean {
        val s1 = scanHashMap[type]
        if (s1 == null) {
            return false
        }
        val request = HelloRouter.createPathRequest(activity, s1)
        request.putExtra("code", code)
        request.putExtra("type", type)
        // manual=true is the only extra that differs from the route built in open.
        request.putExtra("manual", true)
        request.setOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(request: HelloUriRequest) {
                activity.finish()
            }

            override fun onError(request: HelloUriRequest, resultCode: Int) {
                activity.onRouteError()
            }
        })
        request.start()
        return true
    }

    /**
     * s is not used here; only the view is notified.
     */
    private fun handleUnmatched(s: String?, view: IAutoScanView) {
        view.onScanInvalid()
    }
}
