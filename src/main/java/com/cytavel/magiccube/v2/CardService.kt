/*
 * Loads card styles and layouts by URL, and for layouts hands the caller a ready JS engine.
 * loadStyle goes straight to StyleManager and tracks a loading state under the instance lock.
 * loadLayout first tries StyleModelCache and otherwise queues a StyleManager load. Either way
 * dispatchStyle or handleCachedModel picks a path by whether the layout enables the JS lifecycle.
 * Results are posted through cardContext, or to the UI thread when it is null, and every failure
 * routed through notifyLoadFailed also evicts the URL from the cache.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.ext.logInfo
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.MainJSEngine
import com.cytavel.magiccube.v2.reports.session.SessionResult

/**
 * cardContext may be null; every post below then falls back to UIUtils.runOnUiThread, so callbacks
 * still leave the worker thread.
 */
class CardService(private val cardContext: CardContext?) {

    companion object {
        private const val STATE_LOADING = 1
        private const val STATE_IDLE = 0
        private const val STATE_FAILED = -1
        private const val STATE_LOADED = 2
    }

    /**
     * Written only inside synchronized blocks; only loadStyle reads it, and only to tell whether a
     * previous load is still STATE_LOADING.
     */
    private var state: Int = STATE_IDLE
    private var currentUrl: String? = null

    /**
     * Both loadLayout and handleCachedModel cancel this queue before enqueueing, so only the
     * latest request's pending task survives.
     */
    private val taskQueue = AsyncTaskQueue()

    fun loadStyle(url: String, onComplete: (StyleModel) -> Unit, onFailure: (String, Int, String) -> Unit) {
        synchronized(this) {
            // If a previous call is still loading a different, non-blank URL, that URL is passed
            // to StyleManager.downloadStyle before currentUrl is overwritten.
            if (state == STATE_LOADING) {
                // 上一个 url 仍在加载中且与本次不同
                currentUrl?.apply {
                    if (isNotBlank() && this != url) {
                        StyleManager.downloadStyle(this)
                    }
                }
            }

            currentUrl = url
            state = STATE_LOADING
        }

        // Success calls onComplete on whatever thread StyleManager invokes the listener from,
        // while errors are posted to the card or UI thread.
        StyleManager.loadStyle(url, object : StyleManager.LoadStyleListener {
            override fun onLoadSuccess(url: String, styleModel: StyleModel) {
                styleModel.styleUrl = url
                synchronized(this@CardService) {
                    state = STATE_LOADED
                }
                onComplete(styleModel)
            }

            override fun onLoadError(url: String, errorCode: Int) {
                cardContext?.post {
                    synchronized(this@CardService) {
                        state = STATE_FAILED
                    }
                    onFailure(url, errorCode, "")
                } ?: UIUtils.runOnUiThread {
                    synchronized(this@CardService) {
                        state = STATE_FAILED
                    }
                    onFailure(url, errorCode, "")
                }
            }
        })
    }

    fun loadLayout(
        url: String,
        result: SessionResult?,
        jsEngineInitializer: JSEngineInitializer,
        onComplete: (StyleModel, IJsEngine, Map<String, Any>?) -> Unit,
        onFailure: (String, Int, String) -> Unit
    ) {
        result?.markLoadStart()

        // A cache hit needs all three: a model, isValidViewModel true and a non-null layoutModel;
        // anything less falls through to a fresh load.
        val styleModel = StyleModelCache.get(url)
        val layoutModel = styleModel?.layoutModel
        if (styleModel != null && styleModel.isValidViewModel && layoutModel != null) {
            handleCachedModel(
                styleModel,
                layoutModel,
                url,
                result,
                jsEngineInitializer,
                onComplete,
                onFailure
            )
            return
        }

        taskQueue.cancelAll()

        // Captured at call time rather than inside the task, so the time spent waiting in the
        // queue counts toward params.startTime.
        val startTime = System.currentTimeMillis()
        taskQueue.enqueue {
            val params = LoadStyleParams(url, session = result).apply {
                this.startTime = startTime
            }
            // The listener carries this request's params through loadParams; success goes through
            // dispatchStyle and errors through notifyLoadFailed.
            StyleManager.addLoadListener(object : StyleManager.IOnLoadViewModelListener {
                override val loadParams: LoadStyleParams
                    get() = params

                override fun onLoadSuccess(url: String, styleModel: StyleModel) {
                    "loadCompleted Thread [${Thread.currentThread().name}]".logInfo()
                    dispatchStyle(
                        result,
                        url,
                        jsEngineInitializer,
                        styleModel,
                        onComplete,
                        onFailure
                    )
                }

                override fun onLoadError(url: String, errorCode: Int, message: String) {
                    notifyLoadFailed(url, errorCode, message, onFailure)
                }

            })
        }
    }

    private fun handleCachedModel(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        url: String,
        result: SessionResult?,
        initializer: JSEngineInitializer,
        onComplete: (StyleModel, IJsEngine, Map<String, Any>?) -> Unit,
        onFailure: (String, Int, String) -> Unit
    ) {
        // Logic and layout are marked loaded at once, because this path does no download or parse.
        styleModel.fromCache = true
        result?.markCacheHit()
        result?.markLogicLoaded()
        result?.markLayoutLoaded()

        initializer.loadLogic(layoutModel.logic)
        // With the lifecycle disabled, the engine is built synchronously on the calling thread.
        // Otherwise the build is queued and then runs on MainJSEngine.
        if (!layoutModel.enableJSLifecycle()) {
            handleDisableLifecycle(styleModel, url, result, initializer, onComplete, onFailure)
        } else {
            taskQueue.cancelAll()
            taskQueue.enqueue {
                handleEnableLifecycle(styleModel, url, result, initializer, onComplete, onFailure)
            }
        }
    }


    private fun dispatchStyle(
        result: SessionResult?,
        url: String,
        initializer: JSEngineInitializer,
        styleModel: StyleModel,
        onComplete: (StyleModel, IJsEngine, Map<String, Any>?) -> Unit,
        onFailure: (String, Int, String) -> Unit
    ) {
        val layout = styleModel.layoutModel
        // A loaded model without a layout is reported with layoutMissingCode, which also removes
        // the URL from the cache.
        if (layout == null) {
            notifyLoadFailed(
                url,
                DSLParser.ErrorCode.layoutMissingCode(),
                "",
                onFailure
            )
            return
        }

        initializer.loadLogic(layout.logic)

        if (layout.enableJSLifecycle()) {
            handleEnableLifecycle(styleModel, url, result, initializer, onComplete, onFailure)
        } else
            handleDisableLifecycle(styleModel, url, result, initializer, onComplete, onFailure)
    }

    private fun handleDisableLifecycle(
        styleModel: StyleModel,
        url: String,
        result: SessionResult?,
        initializer: JSEngineInitializer,
        onComplete: (StyleModel, IJsEngine, Map<String, Any>?) -> Unit,
        onFailure: (String, Int, String) -> Unit
    ) {
        // A thrown error is kept so its text becomes the failure message; if createEngine returns
        // null without throwing, the message is empty.
        var engine: IJsEngine? = null
        var throwable: Throwable? = null
        try {
            engine = initializer.createEngine(false)
        } catch (t: Throwable) {
            t.printStackTrace()
            throwable = t
        }

        engine?.let {
            cardContext?.post {
                onComplete(styleModel, it, null)
            } ?: UIUtils.runOnUiThread {
                onComplete(styleModel, it, null)
            }
        } ?: kotlin.run {
            notifyLoadFailed(
                url,
                DSLParser.ErrorCode.engineErrorCode(),
                throwable?.let { e -> "$e" } ?: "",
                onFailure
            )

        }
    }

    private fun handleEnableLifecycle(
        styleModel: StyleModel,
        url: String,
        result: SessionResult?,
        initializer: JSEngineInitializer,
        onComplete: (StyleModel, IJsEngine, Map<String, Any>?) -> Unit,
        onFailure: (String, Int, String) -> Unit
    ) {
        // Runs on MainJSEngine; markJsEngineStart and markJsEngineReady bracket engine creation
        // and collectNewData.
        MainJSEngine.execute {
            result?.markJsEngineStart()
            try {
                val engine = initializer.createEngine(true)
                val newData = engine.collectNewData()
                result?.markJsEngineReady()

                // 数据为空或与初始数据相同时不回传
                val validNewData =
                    try {
                        (newData.takeIf {
                            // For example, if collectNewData returns a map equal to
                            // initializer.getData()?.data, onComplete receives null. If this
                            // comparison throws, the raw newData is passed instead.
                            !it.isNullOrEmpty() &&
                                    it != initializer.getData()?.data
                        })
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        newData
                    }

                cardContext?.post {
                    onComplete(styleModel, engine, validNewData)
                } ?: UIUtils.runOnUiThread {
                    onComplete(styleModel, engine, validNewData)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                val errorCode = DSLParser.ErrorCode.engineErrorCode()
                val errorMsg = "$t"
                // Only this engine-failure path records the error in the session; the other
                // failures just notify.
                result?.markError(errorCode, errorMsg)
                notifyLoadFailed(url, errorCode, errorMsg, onFailure)
            }
        }
    }

    //通知加载错误
    private fun notifyLoadFailed(
        url: String,
        errorCode: Int,
        msg: String?,
        onFailure: (String, Int, String) -> Unit
    ) {
        cardContext?.post {
            // Evicting on every failure keeps the next loadLayout for this URL from reusing a
            // model that just failed.
            StyleModelCache.remove(url)
            onFailure(url, errorCode, msg ?: "")
        } ?: UIUtils.runOnUiThread {
            StyleModelCache.remove(url)
            onFailure(url, errorCode, msg ?: "")
        }
    }

    fun cacheStyle(url: String, styleModel: StyleModel) {
        // This throws for invalid models, so the cache only holds models that were valid when
        // inserted.
        if (!styleModel.isValidViewModel) {
            throw IllegalStateException("StyleModel 无效!")
        }
        StyleModelCache.put(url, styleModel)
    }

    fun getCachedStyle(url: String): StyleModel? {
        return StyleModelCache.get(url)
    }

}
