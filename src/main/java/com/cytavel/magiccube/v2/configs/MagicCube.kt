/*
 * Process-wide entry point. doInit stores the starter, pushes display metrics and the application
 * context into the parser and style singletons, and routes parser card clicks to the starter's
 * click handler. The preload and lookup methods forward to PreloadCardService. preloadUrls and
 * preloadUrl need doInit to have run first, which they detect through StyleManager.appContext; the
 * other methods forward without that check.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.YogaEngine
import com.cytavel.magiccube.v2.PreloadCardService
import com.cytavel.magiccube.v2.ext.logMagic
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.WKRequest
import com.cytavel.magiccube.v2.preload.WKResponse

object MagicCube {
    /**
     * Reading this before doInit throws, so isEnabled checks initialization before touching it.
     */
    lateinit var starter: MagicStarer

    fun isEnabled(): Boolean {
        // Before doInit, the answer is the default of a freshly made builder.
        return if (::starter.isInitialized) starter.isEnabled else MagicStarer.Builder().isEnabled
    }

    /** The card requests use the platform's SSL checks, not a custom socket factory. */
    fun isCustomSslEnabled(): Boolean = false

    fun doInit(starter: MagicStarer) {
        this.starter = starter
        val applicationContext = starter.context.applicationContext
        StyleManager.appContext = applicationContext
        DSLParser.density = starter.context.resources.displayMetrics.density
        DSLParser.scaledDensity = starter.context.resources.displayMetrics.scaledDensity
        // Screen width in pixels divided by 750, e.g. 1080 px gives 1.44.
        DSLParser.widthScale = starter.context.resources.displayMetrics.widthPixels / 750F
        val context1 = starter.context
        StyleManager.appContext = context1.applicationContext

        // The handler is looked up on every click, so a null clickHandler makes clicks do nothing.
        DSLParser.cardClickListener = {
            starter.clickHandler?.onCardClick(it)
        }
        YogaEngine.setAppContext(applicationContext)
    }

    /**
     * 批量预加载服务端接口卡片默认配置数据
     */
    fun preloadUrls(urls: List<String>){
        // doInit is what sets appContext, so a null value here means initialization has not
        // happened and the batch is dropped with only a log line.
        if (StyleManager.appContext == null) {
            logMagic("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            return
        }
        PreloadCardService.preload(urls)
    }


    /**
     * 预加载服务端接口卡片默认配置数据
     */
    fun preloadUrl(url: String, callback: IPreloadStyleCallback) {
        if (StyleManager.appContext == null) {
            val msg = "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】"
            logMagic(msg)
            // Reports the failure through the callback with code 198 instead of starting a
            // preload, so the caller is not left waiting.
            callback.onFailed(198, msg)
            return;
        }
        PreloadCardService.preload(url, callback);
    }

    /**
     * 预加载 json 数据
     */
    @Throws(Exception::class)
    fun preloadJson(json: String) {
        PreloadCardService.preloadJson(json)
    }

    /**
     * 批量请求卡片数据
     *
     * @param requests 请求集合
     * @param timeout  最大加时
     */
    fun preloadRequests(requests: List<WKRequest>, timeout: Long = 500, callback: (WKResponse<List<WKResponse<IMetaData?>>>) -> Unit) {
        PreloadCardService.preload(requests, timeout, callback)
    }

    /**
     * The same batch preload without a timeout argument, and here the callback may be omitted.
     */
    fun preloadRequestsWithCallback(requests: List<WKRequest>, callback: ((WKResponse<List<WKResponse<IMetaData?>>>) -> Unit)? = null) {
        PreloadCardService.preload(requests, callback)
    }

    fun preloadRequest(request: WKRequest, timeout: Long = 500, callback: (WKResponse<IMetaData?>) -> Unit) {
        PreloadCardService.preload(request, timeout, callback)
    }

    fun getMetaData(sceneName: String?, qids: Map<String, Any>?): IMetaData? {
        return PreloadCardService.getMetaData(sceneName, qids)
    }

    fun findMetaData(sceneName: String?, qids: Map<String, Any>?): IMetaData? {
        return PreloadCardService.findMetaData(sceneName, qids)
    }
}
