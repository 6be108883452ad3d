/*
 * Shows a recommendation block on another user's page. initRecommendView requests guest
 * recommendation records for the target user and hides the view when none come back. Otherwise it
 * loads a remote style into a lazily created MagicBoxLayout, passing it the records. Once records
 * have arrived, hasData makes later calls only show the view again, without a new request or load.
 * Each switch to VISIBLE through setViewVisibility tracks an expose event carrying the target user
 * ID. A recommendClickClose message from the cube hides or shows the view again.
 */
package com.pet.virtual.main.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.service.IPetUserRelativeDataService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * description: 通用推荐模块
 */
class PetUserRecommendView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**依赖的activity方法*/
    var activity: Activity? = null

    /**依赖的fragment方法*/
    var fragment: Fragment? = null

    /**cube布局view*/
    var magicBoxLayout: MagicBoxLayout? = null

    /**刷新回调*/
    var refreshCallback: ((String) -> Unit)? = null

    /**是否拥有数据*/
    private var hasData = false

    /**目标用户ID*/
    private var targetUserId: String? = null

    /**
     * The service is looked up and cast when the view is constructed, so a null or differently
     * typed lookup result makes the cast throw during construction.
     */
    var userRelativeDataService: IPetUserRelativeDataService =
        PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    /**
     * 设置刷新数据回调
     */
    fun setRecommendCallback(callback: (String) -> Unit) {
        this.refreshCallback = callback
    }

    /**
     * 调用刷新数据回调
     */
    fun invokeCallback(state: String, delay: Long = 500) {
        // The state reaches refreshCallback on the main thread after delay ms, 500 by default. If
        // no callback is set, nothing is invoked.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshCallback?.invoke(state)
        }, delay)

    }

    /**
     * 从缓存中获取新粉数
     */
    fun getNewFansFromCache(): Int {
        val value = PetDataCache.getString2("fans_userinfo_prompt", "")
        // Only text that passes hasContent is parsed, and toInt throws on non-numeric text.
        // Otherwise the result is 0.
        if (value.hasContent()) {
            return value.toInt()
        }
        return 0
    }

    /**
     * 获取推荐数据
     */
    fun initRecommendView(activity: Activity?, fragment: Fragment, targetUserId: String) {
        // The target is stored before the hasData check, so the expose event below reports the
        // latest target even when no new request is made.
        this.targetUserId = targetUserId
        if (hasData) {
            setViewVisibility(View.VISIBLE)
            return
        }

        this.activity = activity
        this.fragment = fragment

        // The box is created and added once, then reused by every later call.
        if (magicBoxLayout == null) {
            magicBoxLayout = MagicBoxLayout(context)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            magicBoxLayout?.layoutParams = params
            addView(magicBoxLayout)
        }

        val request = GuestRecommendRequest()
        request.userId = PetCircleUtils.userId(context).toString()
        request.followeeUserId = targetUserId
        userRelativeDataService.requestGuestRecommendRecords(
            request) { _, response ->
            if (response?.records.isNullOrEmpty()) {
                hasData = false
                setViewVisibility(View.GONE)
                return@requestGuestRecommendRecords
            }
            hasData = true
            setViewVisibility(View.VISIBLE)

            // 加载cube的方法
            val map: java.util.HashMap<String, Any?> = java.util.HashMap()
            // The cube receives the current user ID and the raw record list under these two keys.
            map["userId"] = PetCircleUtils.userId(context).toString()
            map["records"] = response?.records
            loadDsl(map)
        }
    }

    /**
     * 加载cube方法
     */
    private fun loadDsl(data: java.util.HashMap<String, Any?>) {
        // The cube is built and loaded on Dispatchers.Default, away from the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            val magicInfoBuilder = MagicInfo.Builder()
            magicInfoBuilder.withCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    Log.d("recommend", "onCallNative $params")
                    if (params.containsKey("recommendClickClose")) {
                        // Only a value equal to Boolean true hides the view. Any other value,
                        // including the string "true", shows it.
                        if (params["recommendClickClose"] == true) {
                            setViewVisibility(View.GONE)
                        } else {
                            setViewVisibility(View.VISIBLE)
                        }
                    }
                }
            })
            // The style URL is looked up under this preload key, and the load result is only
            // logged.
            val url = PetAlertPreload.instance.getUrl("grow_guest_recommend_list")
            Logger.debug("recommend--> url=$url")
            val result = magicBoxLayout?.loadWithStyleUrl(url, data, magicInfoBuilder.build()) {}
            Logger.debug("recommend--> result=$result")
        }
    }

    fun setViewVisibility(visible: Int) {
        setVisibility(visible)
        // Only VISIBLE is tracked, so switching to GONE or INVISIBLE changes visibility without an
        // event. A null targetUserId is sent as the text "null".
        if (visible == View.VISIBLE) {
            val event = PetExposeEvent(
                "app_miaowa_mine_otherpage_show", "app_miaowa_mine_other_followbutt_recommend_show")
            val map = hashMapOf<String, String>()
            map["userId"] = targetUserId.toString()
            PetUbt.trackExposeHash(event, map)
        }
    }

}
