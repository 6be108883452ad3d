/*
 * MagicCard loads a style, made of a layout model plus a JS engine, and renders it into a host
 * ViewGroup that it holds only weakly. loadStyle, loadStyleString, loadFromMetaData and
 * loadStyleFromUrl all end in dispatchStyleLoad, either directly or after CardService.loadLayout
 * finishes. From there the path is bindStyle, then renderLayout, then either buildNode and
 * renderNode for a fresh tree or updateNode and renderUpdatedNode to refresh the existing one.
 * State is shared through cardContext, which holds the current style model, JS engine and
 * MagicConfig, and through currentNode. Each load stores its MagicConfig first, and a late
 * callback whose session no longer matches the stored one is dropped. destroy tears down the node,
 * the engine and the context.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.ExceptionHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.ext.printLog
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.node.VNodeParserV2
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

/**
 * Only a weak reference to the host view is kept, so most load and render steps return without
 * effect once the view has been collected.
 */
class MagicCard(view: ViewGroup) {
    private val weakViewRef: WeakReference<ViewGroup> = WeakReference(view)
    private val engine: IVNodeEngine = VNodeParserV2.create()
    /**
     * The same node engine is stored in cardContext here and is given the context again in
     * bindStyle before any node is built.
     */
    private val cardContext: CardContext = CardContext().apply { setVNodeEngine(engine) }
    private val cardService: CardService = CardService(cardContext)
    /**
     * Root of the rendered tree. null means the next render builds a new tree, and non-null means
     * it updates this one in place. It is assigned only after a successful render and cleared by
     * scheduleRelease.
     */
    private var currentNode: VNode? = null

    private var loadStateListener: OnLoadStateListener? = null

    fun getCardContext(): CardContext = cardContext

    fun getContext(): Context? = weakViewRef.get()?.context

    fun getActivity(): Activity? = UIUtils.getActivity(getContext())

    fun setOnLoadStateListener(listener: OnLoadStateListener) {
        loadStateListener = listener
    }

    /**
     * Returns null before the first successful render and after a release.
     */
    fun findNode(nodeId: String): VNode? = currentNode?.findNode(nodeId)

    /**
     * Re-renders with new data only when the card already has a style model, config and JS engine
     * and the url equals the current styleUrl; in every other case the call is ignored without
     * notifying the listener. Mode 1 is passed, and every JS lifecycle call in this class requires
     * mode 0, so none fire for this reload.
     */
    fun loadStyleFromUrl(url: String, data: Map<String, Any?>) {
        val styleModel = cardContext.getStyleModel() ?: return
        val magicConfig = cardContext.getMagicConfig() ?: return
        val jsEngine = cardContext.getJsEngine() ?: return
        if (url != styleModel.styleUrl) return

        // Data is always given a HashMap: a HashMap argument is passed as it is, and any other Map
        // is first copied into a new HashMap.
        val mData = if (data is HashMap<String, Any?>) {
            Data(data)
        } else {
            Data(HashMap(data))
        }

        if (styleModel.isValidViewModel) {
            // No fetch happens here, so style load start and end are recorded back to back.
            magicConfig.session?.recordLoadStart()
            magicConfig.session?.recordStyleLoadStart()
            magicConfig.session?.recordStyleLoadEnd()
            dispatchStyleLoad(styleModel, jsEngine, magicConfig, mData, 1)
        }
    }

    /**
     * Registers the metadata in the preload cache, then takes a fast path when it is preloaded,
     * has a valid layout model and carries a JS engine. Otherwise it falls back to the full
     * loadStyle with the metadata's url and map.
     */
    fun loadFromMetaData(metaData: IMetaData, magicConfig: MagicConfig) {
        PreloadCardService.addToCacheMap(metaData)
        val styleUrl = metaData.getStyleUrl()
        val metaDataMap = metaData.getDataMap()
        val styleModel = metaData.getStyleModel()

        if (metaData.isPreloaded() && styleModel?.isValidViewModel == true) {
            val jsEngine = metaData.getJsEngine()
            if (jsEngine != null) {
                magicConfig.session?.recordStyleLoadStart()
                val newData = Data(metaData.getDataMap())
                val oldStyleModel = cardContext.getStyleModel()
                val oldNode = currentNode
                // Nothing is re-rendered when the engine, the style url and the layout are
                // unchanged and the bound data map equals the new one under Map equality. For
                // example, the same preloaded url with {"a":1} reported twice only reports success
                // the second time.
                if (cardContext.getJsEngine() == jsEngine) {
                    if (oldStyleModel?.isValidViewModel == true && oldStyleModel.styleUrl == styleUrl && oldStyleModel.layoutModel != null) {
                        if ((oldNode?.data?.data) == newData.data) {
                            magicConfig.session?.recordStyleLoadEnd()
                            magicConfig.session?.recordBindStart()
                            magicConfig.session?.recordLoadEnd()
                            loadStateListener?.onLoadSuccess()
                            return
                        }
                    }
                }
                magicConfig.session?.recordJsEngineInit()
                // The config is stored in cardContext just before dispatch so that
                // dispatchStyleLoad sees this session as the current one. A later load that stores
                // another config makes this dispatch stale.
                JSEngineInitializer.attachEngine(jsEngine, magicConfig, this)
                cardContext.setMagicConfig(magicConfig)
                dispatchStyleLoad(styleModel, jsEngine, magicConfig, newData, 0)
                return
            }
        }
        loadStyle(styleUrl, metaDataMap, magicConfig)
    }

    /**
     * Validates the url and data, skips redundant loads, and otherwise loads the layout through
     * CardService and continues in dispatchStyleLoad or notifyLoadFailed. Passing
     * reloadOnSameVersionAndData as true disables the skip and forces a full reload.
     */
    fun loadStyle(styleUrl: String?, dataMap: Map<String, Any?>?, magicConfig: MagicConfig, reloadOnSameVersionAndData: Boolean = false) {
        // A collected host view ends the call without any listener callback or session record.
        val context = getContext() ?: return

        if (styleUrl.isNullOrBlank()) {
            val errorCode = DSLParser.ErrorCode.invalidUrl
            val errorMsg = "invalid_url"
            magicConfig.session?.recordParamError(errorCode, errorMsg)
            loadStateListener?.onLoadFailed(errorCode, errorMsg)
            return
        }

        // A missing data map fails with invalid_data, while an empty map is accepted.
        if (dataMap == null) {
            val errorCode = DSLParser.ErrorCode.invalidData
            val errorMsg = "invalid_data"
            magicConfig.session?.recordParamError(errorCode, errorMsg)
            loadStateListener?.onLoadFailed(errorCode, errorMsg)
            return
        }

        magicConfig.session?.recordStyleLoadStart()

        val newData = if (dataMap is HashMap<String, Any?>) {
            Data(dataMap)
        } else {
            Data(HashMap(dataMap))
        }

        val oldStyleModel = cardContext.getStyleModel()
        val oldNode = currentNode
        if (!reloadOnSameVersionAndData) {
            // Same check as the metadata path but without the engine comparison: a valid old model
            // with the same url, a layout and equal data counts as already loaded.
            if (oldStyleModel?.isValidViewModel == true &&
                oldStyleModel.styleUrl == styleUrl && oldStyleModel.layoutModel != null && (
                    ((oldNode?.data?.data) == newData.data)
                )
            ) {
                magicConfig.session?.recordStyleLoadEnd()
                magicConfig.session?.recordBindStart()
                magicConfig.session?.recordLoadEnd()
                loadStateListener?.onLoadSuccess()
                return
            }
        }

        // Storing the config marks this load as the newest one, and the stale-session checks in
        // the callbacks compare against it.
        cardContext.setMagicConfig(magicConfig)

        JSEngineInitializer(context)
            .setMagicCard(this)
            .setMagicConfig(magicConfig)
            .setData(newData)
            .also {
                cardService.loadLayout(styleUrl, magicConfig.session, it,
                    { styleModel, jsEngine, styleDataMap ->
                        if (styleDataMap?.isNotEmpty() == true) {
                            newData.replaceAllData(styleDataMap)
                            magicConfig.magicInfo?.httpListener?.onDataUpdated(newData.getDataMap())
                        }
                        dispatchStyleLoad(styleModel, jsEngine, magicConfig, newData, 0)
                    },
                    { _, code, msg ->
                        "handleStyleLoadFailure >> $styleUrl : $code : $msg".printLog()
                        magicConfig.session?.recordStyleLoadError(code, msg)
                        notifyLoadFailed(code, msg, magicConfig)
                    }
                )
            }
    }

    /**
     * Keys the style by the MD5 of its text. A cached model is reused only when it is valid and
     * its styleUrl equals that key. Otherwise a new model is parsed from the string. Either way it
     * is cached under the key in StyleManager and cardService, and then loadStyle runs with the
     * key as the url.
     */
    fun loadStyleString(styleString: String?, metaDataMap: Map<String, Any?>?, magicConfig: MagicConfig, reloadOnSameVersionAndData: Boolean = false) {
        val styleUrl = EncryptUtils.encryptMD5ToString(styleString) ?: ""
        val styleModel = cardService.getCachedStyle(styleUrl)?.let {
            if (it.isValidViewModel && it.styleUrl == styleUrl) {
                it
            } else {
                null
            }
        } ?: StyleModel().apply {
            this.styleString = styleString
            this.styleUrl = magicConfig.sceneId
            layoutModel = parseViewModel()
        }

        StyleManager.cacheStyleString(styleUrl, styleModel)
        cardService.cacheStyle(styleUrl, styleModel)
        loadStyle(styleUrl, metaDataMap, magicConfig, reloadOnSameVersionAndData)
    }


    /**
     * A failure reaches the listener only if the view still exists, its activity is running and no
     * newer session has replaced this one.
     */
    private fun notifyLoadFailed(code: Int, msg: String, magicConfig: MagicConfig) {
        cardContext.runOnMainThread {
            if (weakViewRef.get() != null && UIUtils.isActivityRunning(getContext())) {
                val oldSessionResult = cardContext.getMagicConfig()?.session
                val newSessionResult = magicConfig.session
                // The card has been reused by a newer load, so this result is stale.
                if (oldSessionResult != null && newSessionResult != null && !newSessionResult.isSameSession(oldSessionResult)) {
                    "onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)".printLog()
                    return@runOnMainThread
                }
                loadStateListener?.onLoadFailed(code, msg)
            }
        }
    }

    /**
     * Mode 0 is a normal load that fires the JS lifecycle callbacks, and mode 1 comes from
     * loadStyleFromUrl and fires none. When the result is stale or the host is gone, the new
     * engine is released unless it is the one the card already holds.
     */
    private fun dispatchStyleLoad(styleModel: StyleModel, jsEngine: IJsEngine, magicConfig: MagicConfig, data: Data, mode: Int) {
        cardContext.runOnMainThread {
            val oldSessionResult = cardContext.getMagicConfig()?.session
            val newSessionResult = magicConfig.session
            // The card has been reused by a newer load, so this result is stale.
            if (oldSessionResult != null && newSessionResult != null && !newSessionResult.isSameSession(oldSessionResult)) {
                "onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)".printLog()

                if (cardContext.getJsEngine() != jsEngine) {
                    jsEngine.release()
                }
                return@runOnMainThread
            }

            if (weakViewRef.get() != null && UIUtils.isActivityRunning(getContext())) {
                bindStyle(styleModel, magicConfig, jsEngine, data, mode)
            } else {
                if (cardContext.getJsEngine() != jsEngine) {
                    jsEngine.release()
                }
            }
        }
    }

    /**
     * Runs through runOnMainThread and reads cardContext when it runs. It calls the JS onDestroy
     * only if the layout enables the JS lifecycle, recycles the tree, clears currentNode and
     * resets the context.
     */
    private fun scheduleRelease() {
        cardContext.runOnMainThread {
            val styleModel = cardContext.getStyleModel()
            val layoutModel = styleModel?.layoutModel
            if (styleModel != null && layoutModel != null && layoutModel.enableJSLifecycle()) {
                cardContext.getJsEngine()?.callOnDestroy()
            }
            currentNode?.recycle()
            currentNode = null
            cardContext.reset()
        }
    }

    /**
     * A change of style url schedules release of the old tree, and a different engine replaces and
     * releases the old one. A style without a layout fails with missingLayout after the new engine
     * has already been stored.
     */
    private fun bindStyle(styleModel: StyleModel, magicConfig: MagicConfig, jsEngine: IJsEngine, data: Data, mode: Int) {
        cardContext.bindMagicConfig(magicConfig)

        magicConfig.session?.recordBindStart()
        val oldStyleModel = cardContext.getStyleModel()
        if (oldStyleModel?.styleUrl != styleModel.styleUrl) {
            scheduleRelease()
        }
        if (cardContext.getJsEngine() != jsEngine) {
            cardContext.getJsEngine()?.release()
        }
        cardContext.setJsEngine(jsEngine)
        val layoutModel = styleModel.layoutModel
        if (layoutModel == null) {
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.missingLayout, "")
        } else {
            engine.setCardContext(cardContext)
            renderLayout(styleModel, layoutModel, magicConfig, data, mode)
        }
    }

    /**
     * The choice between building and updating depends only on whether currentNode is set when
     * this runs.
     */
    private fun renderLayout(styleModel: StyleModel, layoutModel: LayoutViewModel, magicConfig: MagicConfig, data: Data, mode: Int) {
        magicConfig.session?.recordNodeParseStart()
        cardContext.setLayoutModel(layoutModel)
        val oldNode = currentNode
        if (oldNode == null) {
            buildNode(styleModel, layoutModel, magicConfig, data, mode)
        } else {
            updateNode(oldNode, styleModel, magicConfig, data, mode)
        }
    }

    /**
     * An exception from createVNode and a null result are both reported as nodeParseFailed, with
     * the exception text or an empty message.
     */
    private fun buildNode(styleModel: StyleModel, layoutModel: LayoutViewModel, magicConfig: MagicConfig, data: Data, mode: Int) {
        var err: Throwable? = null
        val node = try {
            engine.createVNode(layoutModel, data)
        } catch (e: Throwable) {
            e.printStackTrace()
            err = e
            null
        }
        if (node == null) {
            magicConfig.session?.recordNodeParseError(DSLParser.ErrorCode.nodeParseFailed, err?.toString() ?: "")
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.nodeParseFailed, err?.toString() ?: "")
            return
        }
        magicConfig.session?.recordNodeParseEnd()
        cardContext.setLoadType(mode)
        renderNode(styleModel, node, magicConfig, mode)
    }

    /**
     * Renders the node into a widget and replaces every child of the host with it. Only after
     * addView does it commit currentNode and the style model and report success. If any step
     * throws, it reports renderFailed and leaves currentNode and the stored style model unchanged.
     */
    private fun renderNode(styleModel: StyleModel, node: VNode, magicConfig: MagicConfig, mode: Int) {
        val rootView = weakViewRef.get() ?: return
        try {
            magicConfig.session?.recordRenderStart()
            val widget = engine.render.render(rootView.context, node)
            magicConfig.session?.recordRenderEnd()
            rootView.removeAllViews()
            val view = widget.view
            // Only views implementing IWidgetAttachToWindow get these hooks; other views are added
            // without attach, recycle or visibility wiring.
            if (view is IWidgetAttachToWindow) {
                view.setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged {
                    override fun onAttachedToWindow() {
                        // Attach calls node.attach and notifies the node context, which pairs with
                        // the recycle on detach, so a reattached view gets a working node again.
                        node.attach()
                        node.nodeContext?.notifyAttached()
                        styleModel.layoutModel?.let { layoutModel ->
                            if (layoutModel.enableJSLifecycle() && mode == 0) {
                                // The JS call is posted and dropped if the activity has stopped
                                // running by then, and it only happens for mode 0 with the JS
                                // lifecycle enabled.
                                view.post {
                                    if (!UIUtils.isActivityRunning(view.context)) return@post
                                    doCallDidAppearOrDisAppear(cardContext.getJsEngine(), true)
                                }
                            }
                        }
                    }

                    override fun onDetachedFromWindow() {
                        node.recycle()
                        styleModel.layoutModel?.let { layoutModel ->
                            if (layoutModel.enableJSLifecycle() && mode == 0) {
                                view.post {
                                    if (!UIUtils.isActivityRunning(view.context)) return@post
                                    doCallDidAppearOrDisAppear(cardContext.getJsEngine(), false)
                                }
                            }
                        }
                    }

                    override fun onVisibilityChanged(isVisibility: Boolean) {
                        node.setVisibleState(isVisibility)
                        styleModel.layoutModel?.let { layoutModel ->
                            if (layoutModel.enableJSLifecycle() && mode == 0) {
                                view.post {
                                    if (!UIUtils.isActivityRunning(view.context)) return@post
                                    doCallDidAppearOrDisAppear(cardContext.getJsEngine(), isVisibility)
                                }
                            }
                        }
                    }
                })
            }
            // Commit order matters: the view is added first, then currentNode and the style model
            // are set, and only then is success reported, so findNode works inside onLoadSuccess.
            rootView.addView(view)
            currentNode = node
            cardContext.setStyleModel(styleModel)
            loadStateListener?.onLoadSuccess()

            styleModel.layoutModel?.let { layoutModel ->
                if (layoutModel.enableJSLifecycle() && mode == 0) {
                    // onCreated is posted after onLoadSuccess has already been delivered.
                    view.post {
                        if (!UIUtils.isActivityRunning(view.context)) return@post
                        doCallOnCreated(cardContext.getJsEngine())
                    }
                }
            }
        } catch (e: Throwable) {
            val msg = ExceptionHelper.getConvertedExceptionInfo(e)
            magicConfig.session?.recordRenderError(DSLParser.ErrorCode.renderFailed, msg)
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.renderFailed, msg)
            return
        }
    }

    /**
     * Runs the runnable at once when the view already has a positive measured width and height;
     * otherwise it defers it with post.
     */
    private fun View.runWhenMeasured(runnable: Runnable) {
        if (measuredWidth > 0 && measuredHeight > 0) {
            runnable.run()
        } else {
            post(runnable)
        }
    }

    /**
     * safeRun wraps the call, and a null engine means no callback is made.
     */
    private fun doCallDidAppearOrDisAppear(envJsEngine: IJsEngine?, isVisible: Boolean) = safeRun {
        if (isVisible) envJsEngine?.callDidAppear() else envJsEngine?.callDidDisappear()
    }

    private fun doCallOnCreated(envJsEngine: IJsEngine?) = safeRun {
        envJsEngine?.callOnCreated()
    }

    private fun doCallOnUpdated(envJsEngine: IJsEngine?, isVisible: Boolean) = safeRun {
        envJsEngine?.callOnUpdated(isVisible)
    }

    /**
     * Rebinds the new data into the existing tree. On failure it reports nodeParseFailed and
     * stops, leaving the views on screen as they were.
     */
    private fun updateNode(oldNode: VNode, styleModel: StyleModel, magicConfig: MagicConfig, data: Data, mode: Int) {
        val doUpdate = try {
            engine.render(oldNode, data)
            magicConfig.session?.recordNodeParseEnd()
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            magicConfig.session?.recordNodeParseError(DSLParser.ErrorCode.nodeParseFailed, e.toString())
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.nodeParseFailed, e.toString())
            false
        }
        if (!doUpdate) return
        cardContext.setLoadType(mode)
        renderUpdatedNode(styleModel, oldNode, magicConfig, mode)
    }

    /**
     * Re-renders the same node in place, with no view swap and no addView, then commits and
     * reports success.
     */
    private fun renderUpdatedNode(styleModel: StyleModel, node: VNode, magicConfig: MagicConfig, mode: Int) {
        val rootView = weakViewRef.get() ?: return
        try {
            magicConfig.session?.recordRenderStart()
            engine.render.render(rootView.context, node)
            magicConfig.session?.recordRenderEnd()
            cardContext.setStyleModel(styleModel)
            currentNode = node
            loadStateListener?.onLoadSuccess()
            //刷新
            val view = node.widget?.view
            styleModel.layoutModel?.let { layoutModel ->
                if (layoutModel.enableJSLifecycle() && mode == 0 && view != null) {
                    view.post {
                        if (!UIUtils.isActivityRunning(view.context)) return@post
                        // Visible means VISIBLE and at least partly on screen: a VISIBLE view
                        // scrolled fully out of its parent gives getLocalVisibleRect false, so
                        // onUpdated receives false.
                        val isVisible = view.visibility == View.VISIBLE && view.getLocalVisibleRect(Rect())
                        doCallOnUpdated(cardContext.getJsEngine(), isVisible)
                    }
                }
            }
        } catch (e: Throwable) {
            val msg = ExceptionHelper.getConvertedExceptionInfo(e)
            magicConfig.session?.recordRenderError(DSLParser.ErrorCode.renderFailed, msg)
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.renderFailed, msg)
            return
        }
    }

    /**
     * The release is scheduled through runOnMainThread, while the engine release and
     * cardContext.destroy are called directly within this call.
     */
    fun destroy() {
        scheduleRelease()
        cardContext.getJsEngine()?.release()
        cardContext.destroy()
    }

    fun onResume() {}
    fun onPause() {}
}
