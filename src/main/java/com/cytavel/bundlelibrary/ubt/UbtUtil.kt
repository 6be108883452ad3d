/*
 * Wraps analytics tracking. Each method builds one event (exposure, button click, page view, page
 * leave or custom), copies businessInfo into it when it is non-null, and hands it to the HiUBT
 * singleton. The platform variants fix the category themselves. Exposure and custom events use the
 * English id, while click, page view and page leave use the Chinese one. The other variants take
 * the category from the caller.
 */
package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

import java.util.HashMap

/**
 *Description : UBT 的一些调用封装
 */


object UbtUtil {
    /*平台侧的categoryId: 英文 (CATEGORY_PLATFORM_NEW) 与中文 (CATEGORY_PLATFORM)*/
    const val CATEGORY_PLATFORM = "平台"
    /**
     * Used by addPlatformExposeEvent and addPlatformCustomEvent. CATEGORY_PLATFORM is used by
     * addPlatformClickBtn, addPlatformPageView and addPlatformPageViewOut.
     */
    const val CATEGORY_PLATFORM_NEW = "platform"

    /**
     * 模块曝光
     */
    @JvmStatic
    fun addModelExposeEvent(categoryId: String, pageId: String, moduleId: String, contentId: String, businessInfo: HashMap<String, String>?=null){
        // The exposure count is always 1 here, whatever the caller's situation.
        ExposeEvent(categoryId,pageId,moduleId,contentId,1).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)
            HiUBT.instance().addUbtEvent(it)
        }

    }
    /**
     * 平台侧模块曝光
     */
    @JvmStatic
    fun addPlatformExposeEvent(pageID: String, moduleId: String, contentId: String,exposureTimes:Int= 0){
        // Unlike addModelExposeEvent, the count comes from the caller and defaults to 0, and no
        // businessInfo can be attached.
        ExposeEvent(CATEGORY_PLATFORM_NEW,pageID,moduleId,contentId,exposureTimes).also {
            HiUBT.instance().addUbtEvent(it)
        }

    }

    /**
     * 平台侧 点击button 埋点
     */
    @JvmStatic
    fun addPlatformClickBtn(pageID:String,buttonName:String,businessInfo: HashMap<String, String>? = null){
        // The constructor takes the category first, then the page and the button name.
        ClickButtonEvent(CATEGORY_PLATFORM,pageID,buttonName).also {
             if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)

           HiUBT.instance().addUbtEvent(it)

        }

    }
    /**
     * 平台侧 页面曝光 埋点
     */
    @JvmStatic
    fun addPlatformPageView(pageID:String,businessInfo: HashMap<String,String>?=null){
        PageViewEvent(CATEGORY_PLATFORM,pageID).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)
            HiUBT.instance().addUbtEvent(it)

        }
    }
    /**
     * 平台侧 页面关闭 埋点
     */
    @JvmStatic
    fun addPlatformPageViewOut(pageID:String,businessInfo: HashMap<String,String>?=null){
        // Built the same way as addPlatformPageView, differing only in the event type.
        PageViewOutEvent(CATEGORY_PLATFORM,pageID).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)
            HiUBT.instance().addUbtEvent(it)
        }
    }

    /**
     * 其他侧 button点击 埋点
     */
    @JvmStatic
    fun addClickBtn(pageID: String, buttonName: String, categoryId: String, businessInfo: HashMap<String, String>? = null){
        // The parameter order (page, button, category) differs from the constructor order
        // (category, page, button), so the arguments are reordered here.
        ClickButtonEvent(categoryId,pageID,buttonName).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)

            HiUBT.instance().addUbtEvent(it)

        }

    }

    /**
     * 其他侧 页面曝光 埋点
     */
    @JvmStatic
    fun addPageView(pageID:String, categoryId: String, businessInfo: HashMap<String,String>?=null){
        // Like addPlatformPageView, but with a caller-chosen category.
        PageViewEvent(categoryId,pageID).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)
            HiUBT.instance().addUbtEvent(it)

        }
    }

    /**
     * 上传自定义埋点
     */
    @JvmStatic
    fun addCustomEvent(eventID: String, categoryId: String, businessInfo: HashMap<String,String>?=null){
        // The event id comes before the category in the constructor.
        CustomUbtEvent(eventID,categoryId).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)
            HiUBT.instance().addUbtEvent(it)

        }
    }
    /**
     * 平台侧上传自定义埋点
     */
    @JvmStatic
    fun addPlatformCustomEvent( eventID:String,  businessInfo:  HashMap<String, String>? = null){
        // Uses the English platform id, matching addPlatformExposeEvent rather than the click and
        // page-view helpers.
        CustomUbtEvent(eventID,CATEGORY_PLATFORM_NEW).also {
            if(businessInfo!=null)
                it.putAllBusinessInfo(businessInfo)
            HiUBT.instance().addUbtEvent(it)

        }

    }
}
