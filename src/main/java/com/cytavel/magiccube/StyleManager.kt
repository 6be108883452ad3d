/*
 * Loads DSL style definitions by URL and hands back StyleModel objects, trying an in-memory
 * view-model cache first, then the persisted string cache, then a network download.
 * addLoadListener groups listeners that share a load key, so a single load notifies all of them
 * through parseAndNotify. loadStyle serves one listener and returns a model without building its
 * view model. appContext must be set before styleCache is first read, because the lazy initializer
 * dereferences it with !!. onLoadStyleListeners is shared state guarded by synchronizing on the
 * map itself, and each completion path in addLoadListener removes the key's list before calling
 * its listeners.
 */
package com.cytavel.magiccube

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.net.StylePrefetcher
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.AppBasicInfoUtils
import com.cytavel.magiccube.v2.StyleModelCache
import com.cytavel.publicbundle.logger.Logger
import java.util.concurrent.ConcurrentHashMap

object StyleManager {
    /**
     * Filled only by registerStyle and read by getLayoutModelById and getStyleStringById; it is a
     * plain HashMap with no locking in this object.
     */
    private val styleMap by lazy {
        HashMap<String, StyleModel>()
    }

    private val downloader by lazy {
        StyleDownloader()
    }

    var appContext: Context? = null

    /**
     * On first access this builds the cache and runs init(null) and then load() before any get or
     * save. With appContext still null, the !! throws, so callers check appContext before touching
     * this property.
     */
    private val styleCache: StyleCache? by lazy {
        StyleCache(appContext!!).apply {
            init(null)
            load()
        }
    }
    /**
     * Maps a load key to the listeners waiting on the same load. The first listener for a key
     * starts the work, and later ones only join its list until that list is removed.
     */
    private val onLoadStyleListeners by lazy {
        ConcurrentHashMap<String, MutableList<IOnLoadViewModelListener>>()
    }

    //----------------------------------
    // 缓存方法
    //----------------------------------
    fun cacheStyle(style: StyleModel,url:String) {
        styleCache?.save(style,url)
    }

    /**
     * 缓存一个样式
     * @param url 样式url
     * @param style 样式
     */
    fun cacheStyleString(url: String, style: StyleModel) {
        // Unlike cacheStyle, this stores only the raw style string under the URL, not the model.
        styleCache?.save(url, style.styleString)
    }

    fun removeStyleFromCache(url: String?){
        // The check runs before styleCache is read, so a null or blank URL never triggers the lazy
        // cache creation.
        if(url==null || url.isBlank()){//url = null 或者  url=""
            return
        }
        styleCache?.remove(url)
    }

    /**
     * 注册一个样式
     */
    @Deprecated("目前已经不支持注册进入缓存")
    fun registerStyle(styleId: String?, style: String?, createDate: String?, versionLimit: String?) {
        //解析为dsl布局
        val rootView = DSLParser.parse(JSONObject.parseObject(style))
        DSLParser.reset("")
        if (rootView != null) {
            val styleModel = StyleModel()
            styleModel.createDate = createDate
            styleModel.versionLimit = versionLimit
            styleModel.styleId = styleId
            styleModel.layoutModel = rootView
            styleModel.styleString = style
            // A null styleId throws here, after the style has already been parsed.
            styleMap[styleId!!] = styleModel
        }
    }


    //----------------------------------
    // 远程下载方法
    //----------------------------------

    fun getStyleStringByUrl(url: String): String? {
        // Two lookups, URL to style id and then id to string; an unknown URL returns null without
        // the second lookup.
        val styleId = styleCache?.getStyleIdByUrl(url) ?: return null
        return styleCache?.getStyleStringById(styleId)
    }

    /**
     * 取消下载
     */
    fun downloadStyle(url: String) {
        // Despite its name, this only cancels a download for url.
        downloader?.cancel(url)
    }

    /**
     * Parses the model's view model, stores the model in StyleModelCache under the load key, then
     * drains and notifies every listener waiting on that key. Any Throwable from parsing becomes
     * parseError, and the message falls back to a fixed text when the exception has none.
     */
    private fun parseAndNotify(loadParams: LoadStyleParams,styleModel: StyleModel){
        //一回调&&解析,就开始解析
        //1，是处理这个session
        loadParams.session?.onParseStart()
        var parseException: Throwable? = null
        val viewModel = try {
            styleModel.parseViewModel()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            parseException = throwable
            null
        }
        if (viewModel != null) {
            //3,缓存做记录
            loadParams.session?.onParseEnd()
            styleModel.layoutModel=viewModel
            StyleModelCache.put(loadParams.key,styleModel)//put modelCache
            // The list is removed inside the lock but called outside it, so a listener added after
            // removal starts a fresh load instead of being dropped.
            synchronized(onLoadStyleListeners){
                onLoadStyleListeners
                    .remove(loadParams.key)
            }?.forEach {
                //2,回调做记录
                it.onLoadSuccess(loadParams.key,styleModel)//回调success
            }
        } else {
            //错误
            val errorCode = DSLParser.ErrorCode.parseError
            val errorMessage = parseException?.message ?: "ViewModel 解析失败"
            loadParams.session?.onError(errorCode, errorMessage)
            synchronized(onLoadStyleListeners){
                onLoadStyleListeners
                    .remove(loadParams.key)
            }?.forEach {
                //2,回调做记录
                it.onLoadError(loadParams.key,errorCode,errorMessage)//回调error
            }
        }
    }
    /**
     * Order of lookup: listener grouping, StyleModelCache, persisted string, download. If context
     * or cache is missing, only this listener gets loadError and nothing is registered.
     */
    fun addLoadListener(loadListener: IOnLoadViewModelListener){
        val url = loadListener.loadParams.key
        if(appContext==null || styleCache==null){
            loadListener.onLoadError(url,DSLParser.ErrorCode.loadError,"context == null or styleCache == null")
            return
        }
        //这里就得添加同步了，这里已经确定这个回调列表了呢
        synchronized(onLoadStyleListeners){
            var existListeners: MutableList<IOnLoadViewModelListener>? = onLoadStyleListeners[url]
            if(existListeners==null) existListeners = mutableListOf()
            existListeners.add(loadListener)//添加这个回调，不过都是同步的
            // A list already in the map means a load is in flight, so this listener just joins it.
            // The list is then sorted by cost ascending; costs 30 and 10 give the order 10, 30.
            if(onLoadStyleListeners[url]!=null){
                existListeners.sortWith(Comparator { o1, o2 -> (o1.loadParams.cost - o2.loadParams.cost).toInt() })
                return
            }
            onLoadStyleListeners[url] = existListeners
        }
        // An in-memory hit needs both isValidViewModel and a non-null layoutModel; it notifies
        // this listener and any that joined since the lock was released.
        val cacheStyleModel = StyleModelCache.get(url)
        val cacheViewModel = cacheStyleModel?.layoutModel
        if(cacheStyleModel!=null && cacheStyleModel.isValidViewModel && cacheViewModel!=null){
            //1，是处理这个session
            cacheStyleModel.fromCache = true
            loadListener.loadParams.session?.onCacheHit()
            //2,回调做记录
            synchronized(onLoadStyleListeners){
                onLoadStyleListeners
                    .remove(url)
            }?.forEach {
                //2,回调做记录
                it.onLoadSuccess(url,cacheStyleModel)//回调success
            }
            return
        }
        // styleCache cannot be null here because of the check at the top; a non-blank cached
        // string is parsed on the calling thread.
        val styleString = styleCache!!.getStyleString(url)
        if(!styleString.isNullOrBlank()){
            //StyleString不是空
            val styleModel = parseStyleModel(url,styleString)
            styleModel.fromCache=true
            styleModel.styleUrl=url
            //1，是处理这个session
            loadListener.loadParams.session?.onCacheHit()
            //2,回调做记录
            parseAndNotify(loadListener.loadParams,styleModel)
        }else{
            //去下载吧
            downloader.fetch(url,object: StyleDownloader.StyleDownloadListener{
                // The model must parse, be saved and pass isValid before the view-model parse. A
                // failure at any of these steps sends loadError to all waiting listeners, and the
                // session gets no onError on this path.
                override fun onStyleDownloaded(url: String, styleStr: String) {
                    var styleModel:StyleModel?=null
                    var loadFailedException:Throwable? =null
                    styleModel = try{
                        val sm = parseStyleModel(url,styleStr)
                        // Saving happens before the isValid check below, and an exception from
                        // save is treated like a parse failure.
                        styleCache!!.save(sm,url)
                        sm.styleUrl =url
                        sm.fromCache=false
                        sm
                    }catch (throwable:Throwable){
                        throwable.printStackTrace()
                        loadFailedException = throwable
                        null
                    }
                    if (styleModel != null && styleModel.isValid) {
                        //2，是处理这个session
                        loadListener.loadParams.session?.onDownloaded()
                        //3，StyleModel做记录
                        parseAndNotify(loadListener.loadParams,styleModel)
                    } else {
                        //错误
                        val errorCode = DSLParser.ErrorCode.loadError
                        val errorMessage = loadFailedException?.message ?: "StyleModel 无效"
                        synchronized(onLoadStyleListeners){
                            onLoadStyleListeners
                                .remove(url)
                        }?.forEach {
                            //2,回调做记录
                            it.onLoadError(url,errorCode,errorMessage)//回调error
                        }
                    }
                }

                // The downloader's own code is passed through to every waiting listener as the
                // error code.
                override fun onDownloadError(url: String, code: Int) {
                    synchronized(onLoadStyleListeners){
                        onLoadStyleListeners
                            .remove(url)
                    }?.forEach {
                        //2,回调做记录
                        it.onLoadError(url,code,"下载失败")//回调error
                    }
                }
            })
        }
    }

    /**
     * loadParams.key groups listeners, loadParams.cost orders them, and loadParams.session
     * receives progress events.
     */
    interface IOnLoadViewModelListener {
        val loadParams: LoadStyleParams
        fun onLoadSuccess(url:String, styleModel:StyleModel)
        fun onLoadError(url:String, @DSLParser.ErrorCode errorCode:Int, errorMessage:String)
    }
    /**
     * This path has no listener grouping, no view-model parse and no StyleModelCache. Any non-null
     * cached string counts as a hit, even a blank one, whereas addLoadListener skips blank
     * strings.
     */
    fun loadStyle(url: String, loadListener: LoadStyleListener) {
        if (appContext == null || styleCache == null) {
            loadListener.onLoadError(url, DSLParser.ErrorCode.loadError)
            return
        }

        //对于得到缓存的Url请求，得到缓存的样式
        val styleStringFromCache = styleCache!!.getStyleString(url)
        if (styleStringFromCache != null) {
            Logger.debug("DSL命中缓存")
            val styleModel = parseStyleModel(url,styleStringFromCache)
            styleModel.fromCache = true
            loadListener.onLoadSuccess(url,styleModel)
        } else {
            Logger.debug("DSL开始下载")
            downloader?.download(url, object: StyleDownloader.StyleDownloadListener {
                override fun onStyleDownloaded(url: String, styleStr: String) {
                    var styleModel:StyleModel?=null
                    try {
                        Logger.debug("DSL下载成功")
                        styleModel=parseStyleModel(url,styleStr)
                        // Only Exception is caught here, so a failing save reports loadError even
                        // when parsing succeeded.
                        styleCache?.save(styleModel,url)
                    } catch (e: Exception) {
                        Logger.error("DSL问题" + e.message)
                        styleModel = null
                    }
                    //styleModel不为空，则回调成功
                    if (styleModel != null) {
                        loadListener.onLoadSuccess(url,styleModel)
                    }else{
                        loadListener.onLoadError(url, DSLParser.ErrorCode.loadError)
                    }
                }

                override fun onDownloadError(url: String, code: Int) {
                    loadListener.onLoadError(url, code)
                }
            })
        }
    }

    interface LoadStyleListener {
        fun onLoadSuccess(styleUrl: String, styleModel: StyleModel)
        fun onLoadError(styleUrl: String, @DSLParser.ErrorCode code: Int)
    }

    /**
     * 根据样式ID获取layoutModel
     */
    @Deprecated("缓存内部已经为空，无法获取样式")
    fun getLayoutModelById(styleId: String): LayoutViewModel? {
        // Returns null unless registerStyle stored this id in styleMap.
        val styleModel = styleMap[styleId]
        return styleModel?.layoutModel
    }

    /**
     * 根据样式ID获取样式字符串
     */
    fun getStyleStringById(styleId: String): String? {
        val styleModel = styleMap[styleId]
        return styleModel?.styleString
    }

    /**
     * 预加载多个样式
     * @param urls 样式URL列表
     * @param listener 预加载结果监听器
     * @return 预加载器
     */
    fun prefetchStyles(urls: Array<String>, listener: StylePrefetcher.PrefetchListener): StylePrefetcher {
        // The prefetcher shares this object's downloader; nothing is called on it here besides
        // addListener.
        val prefetcher = StylePrefetcher(urls, downloader)
        prefetcher.addListener(listener)
        return prefetcher
    }

    /**
     * 检查样式是否已缓存
     * @param styleUrl 样式URL
     * @return 已缓存的样式字符串，如果未缓存则返回null
     */
    fun getCachedStyle(styleUrl: String): String? {
        return styleCache?.getStyleString(styleUrl)
    }

    /**
     * 判断当前应用版本是否支持[currentSupportVersion]
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isVersionSupported(currentSupportVersion: String?): Boolean {
        // Compares dot-separated parts from left to right, and the first unequal pair decides the
        // result. App 2.3.1 against 2.4 compares 2 with 2, then 3 with 4, so it returns false. App
        // 2.3 against 2.3.5 runs out of app parts while they are all equal, so it returns true. A
        // non-numeric part throws NumberFormatException from toInt.
        if (appContext == null || currentSupportVersion == null) {
            return false
        }

        // 约定版本格式是由.分割的数字串 prefix.prefix.suffix
        val appVersion = AppBasicInfoUtils.getAppVersion(appContext!!)
        val appVersions = appVersion.split(".")
        val exceptVersions = currentSupportVersion.split(".")

        // 从左往右比较 只要有一位不相等 即知道大小
        // exceptVersion 的长度比appVersion的要小 即 appVersion > exceptVersion 无需比较
        appVersions.forEachIndexed { index, s ->
            if (exceptVersions.size > index) {
                val version = s.toInt()
                val exceptVersion = exceptVersions[index].toInt()
                // 如果出现 当前版本 小于 支持的版本，即不支持
                if (version < exceptVersion) {
                    return false
                }
                // 如果出现不等，即当前版本 > 支持的版本 版本可以支持
                if (version != exceptVersion) {
                    return true
                }
            }
        }
        return true
    }

    /**
     * 清除所有缓存
     */
    fun clearCache() {
        styleCache?.clear()
    }

    /**
     * styleId is the URI path up to its first dot, leading slash included: path /s/abc.json with
     * query supportVersion=1.2 gives styleId /s/abc and versionLimit 1.2. Any exception, such as a
     * null path hitting the !!, leaves both fields unset, but styleString is still set.
     */
    fun parseStyleModel(url: String,style:String): StyleModel {
        val styleModel = StyleModel()
        styleModel.styleString=style
        try{
            val uri: Uri = Uri.parse(url)
            val segments = uri.path?.split(".")
            styleModel.styleId = segments!![0]
            styleModel.versionLimit = uri.getQueryParameter("supportVersion")
        }catch (e : Exception){
            //解析query_parameter出现问题
            //直接不解析。
        }
        return styleModel
    }
}
