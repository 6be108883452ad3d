/*
 * Keeps one start-page ad on the device. fetchEffectiveAd asks the ad service for the ad of a
 * placement and hands it to the caller. For PLACEMENT_CACHE_AD it also has downloadImg fetch the
 * image through Glide, after which saveAdInfo writes the ad, with its local image path, as JSON
 * into SPUtils under BOOTPAGE_DIR_KEY. getCacheAdInfo reads that JSON back, and clearAdCache
 * deletes the image files and the stored entries. downloadedImagePath is the state that the
 * download, save and clear steps share. The remaining functions report ad delivery and start-page
 * or homepage pop-up events to HiUBT, and check which activity is on top.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.hello.pet.livefeed.attribution.ADWareReportReq
import com.hello.pet.livefeed.attribution.EffectiveAdwareReq
import com.hello.pet.livefeed.attribution.EffectiveAdwareRes
import com.hello.pet.livefeed.attribution.PetFindWithMapClient
import com.hello.pet.support.utils.PetURLWhiteListUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 本地缓存信息
 */
object CacheAdInfoUtils {
    var adCached: Boolean = false
    var adShown: Boolean = false
    @JvmStatic
    var downloadedImagePath: String? = ""
    //placement场景位
    const val PLACEMENT_CACHE_AD = 2
    /**
     * Values for placementLocation; only PLACEMENT_CACHE_AD makes fetchEffectiveAd download and
     * store the ad locally.
     */
    const val PLACEMENT_OTHER = 3
    /**
     * 获取广告信息
     */
    fun fetchEffectiveAd(context: Activity, placementLocation: Int, callback: (EffectiveAdwareRes) -> Unit) {
        // Each call starts its own main-thread coroutine, and the network call suspends in
        // awaitHiResponse. Any exception, including one thrown by the callback, is only printed.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val uid = "${PetBlockUtils.getMiaowaId(context)}"
                val req = EffectiveAdwareReq(uid, placementLocation)
                Logger.warn("PetHomeBaseFragment --->getEffectiveAd --->req: $req")
                val getEffectiveAd = PetFindWithMapClient.getFindWithMapService().fetchEffectiveAdware(req)
                val response = getEffectiveAd.awaitHiResponse()
                Logger.warn("PetHomeBaseFragment --->getEffectiveAd --->res: $response")
                val data = response.data
                // The callback runs only when the response succeeded and carries data, and it runs
                // before the image download starts.
                if (data != null && response.isSuccess) {
                    callback(data)
                    //只有缓存场景位做本地缓存
                    if (placementLocation == PLACEMENT_CACHE_AD) {
                        downloadImg(context, response.data)
                    }
                }
                // Null data clears the cached ad even when the response did not report success,
                // while data from a response that did not succeed leaves the cache untouched.
                if (response.data == null) {
                    clearAdCache(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * 上报
     */
    fun reportAd(activity: Activity?, deliveryId: String) {
        // Sends a delivery report whose response is only logged; a null activity sends a null uid.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val uid = activity?.let { "${PetBlockUtils.getMiaowaId(it)}" }
                val req = ADWareReportReq(deliveryId, uid)
                val reportAd = PetFindWithMapClient.getFindWithMapService().reportAdware(req)
                val response = reportAd.awaitHiResponse()
                Logger.warn("CacheAdInfoutils ---> reportAD ---> $response")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun downloadImg(activity: Activity?, res: EffectiveAdwareRes?) {
        val imgUrl = res?.adUrl
        // The logged file name is the URL text after the last slash, so a/b/ad.png gives ad.png.
        // It is only logged, because Glide chooses where the file really goes.
        Logger.warn("PetHomeBaseFragment ---> downloadImg --->${getCacheDirPath(activity)}/$BOOTPAGE_DIR/${imgUrl?.substring(imgUrl.lastIndexOf("/")+1)}")
        if (activity != null) {
            // The previous image and stored ad info are removed before the new download starts, so
            // a failed download leaves no cached ad behind.
            clearAdCache(activity)
            Glide.with(activity).downloadOnly().load(imgUrl).listener(
                object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        e?.printStackTrace()
                        // Returning false lets Glide go on to notify the target of the failure.
                        return false
                    }

                    override fun onResourceReady(
                        resource: File?,
                        model: Any?,
                        target: Target<File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        try {
                            // The path is set before saveAdInfo so that the stored JSON holds the
                            // new path and a later clearAdCache deletes this file. isShowed is
                            // reset to false for the new ad.
                            downloadedImagePath = resource?.absolutePath
                            saveAdInfo(res, "$downloadedImagePath", false)
                            Logger.warn("PetHomeBaseFragment ---> downloadImg -->${resource?.path}")
                        } catch (e: Exception) {

                        }
                        // Returning true tells Glide the resource was handled here, so the target
                        // is not notified.
                        return true
                    }
                }
            ).submit()
        }
    }

    /**
     * Changes res in place: localSaveAdPath is replaced only for a non-empty path, while isShowed
     * is always overwritten, so the defaults mark the ad as not yet shown. The Gson result
     * replaces any earlier entry under BOOTPAGE_DIR_KEY.
     */
    fun saveAdInfo(res: EffectiveAdwareRes?, localPath: String = "", isShowed: Boolean = false) {
        try {
            if (localPath.isNotEmpty()&&res!=null){
                res.localSaveAdPath = localPath
            }
            res?.isShowed=isShowed
            val cacheADInfo = GsonUtils.toJson(res)
            Logger.warn("cacheAdInfo --->$cacheADInfo"
            )
            SPUtils.getInstance().put(BOOTPAGE_DIR_KEY, cacheADInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * SPUtils key under which saveAdInfo writes and getCacheAdInfo reads the ad JSON.
     */
    const val BOOTPAGE_DIR_KEY = "LOCAL_PATH_KEY_bootpage_dir"
    /**
     * Sub-folder of the activity cache directory that clearAdCache deletes.
     */
    const val BOOTPAGE_DIR = "bootpage"
    const val LANDINGPAGE_DIR = "landingpage"

    /**
     * The result code and message from the white-list handler are ignored.
     */
    fun openWhiteListUrl(activity: Activity?, url: String) {
        PetURLWhiteListUtils.handleUrlClick(activity as Activity, url) { code: Int, msg: String -> }
    }

    /**
     * 获取本地缓存信息
     */
    fun getCacheAdInfo(): EffectiveAdwareRes? {
        try {
            val cacheAdInfo = SPUtils.getInstance().getString(BOOTPAGE_DIR_KEY)
            Log.i("easybike", "getCacheADInfo --->$cacheAdInfo")
            // Parse errors are caught and printed, and the function then returns null.
            return GsonUtils.fromJson(cacheAdInfo, EffectiveAdwareRes::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 清除缓存
     */
    fun clearAdCache(activity: Activity) {
        try {
            // Deletes the bootpage folder under the cache directory and the downloaded file.
            // clear() then removes every key of the default SPUtils store, not only
            // BOOTPAGE_DIR_KEY.
            FileUtils.delete(getCacheDirPath(activity) + "/$BOOTPAGE_DIR")
            FileUtils.delete(downloadedImagePath)
            SPUtils.getInstance().clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCacheDirPath(activity: Activity?): String {
        // A null activity yields an empty string instead of a path.
        return activity?.cacheDir?.absolutePath ?: ""
    }

    fun isActivityOnTop(cls: Class<*>, context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Takes the top activity of the most recent task and compares its class name with
        // cls.name.
        val cn = am.getRunningTasks(1)[0].topActivity
        val name = cn!!.className
        return name == cls.name
    }

    /**
     * The view and view-out events use the same page key and the same type and pageId fields, so
     * one visit is tracked by calling both with matching values.
     */
    fun reportStartPageView(type: String, pageId: String) {
        val pageViewEvent = PageViewEvent(
            "miaowa",
            "miaowa_app_startpage"
        )
        pageViewEvent.putBusinessInfo("type", type)
        pageViewEvent.putBusinessInfo("pageId", pageId)
        HiUBT.getInstance().track(pageViewEvent)
    }

    fun reportStartPageViewOut(type: String, pageId: String) {
        val pageViewOutEvent =  PageViewOutEvent(
            "miaowa",
            "miaowa_app_startpage"
        )
        pageViewOutEvent.putBusinessInfo("type", type)
        pageViewOutEvent.putBusinessInfo("pageId", pageId)
        HiUBT.getInstance().track(pageViewOutEvent)
    }

    /**
     * Click on the start-page go button, tagged with pageId.
     */
    fun reportStartPageGoClick(pageId: String){
        val clickButtonEvent = ClickButtonEvent(
            "miaowa",
            "miaowa_app_startpage",
            "miaowa_app_startpage_go_cli"
        )
        clickButtonEvent.putBusinessInfo("pageId", pageId)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    /**
     * Homepage start pop-up click and exposure both carry activity_id, so the two can be matched
     * per activity.
     */
    fun reportHomepageStartPopClick(activityId: String){
        val clickButtonEvent = ClickButtonEvent(
            "miaowa",
            "miaowa_homepage",
            "miaowa_app_home_startpop_go_cli"
        )
        clickButtonEvent.putBusinessInfo("activity_id", activityId)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    fun reportHomepageStartPopExpose(activityId: String){
        val exposeEvent = ExposeEvent(
            "miaowa",
            "miaowa_homepage",
            "miaowa_app_home_startpop",
            "miaowa_app_home_startpop",
            1
        )
        exposeEvent.putBusinessInfo("activity_id", activityId)
        HiUBT.getInstance().track(exposeEvent)
    }
}
