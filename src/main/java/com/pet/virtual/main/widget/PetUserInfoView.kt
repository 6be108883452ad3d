/*
 * Shows a user profile card by filling a map of profile fields and handing it to a MagicBoxLayout
 * that renders a remote style, then turns the layout's native calls back into app actions.
 * initUserInfoView creates the layout once, builds the model from PetUserInfo plus a cached
 * new-fans count, and on a background coroutine builds a MagicInfo whose listener dispatches on
 * which key the params contain. Some clicks track an event and open an alert, a route or a chat
 * directly. Follow, unfollow, unblock and group clicks go back to the host through
 * refreshCallback, posted on the main looper after a delay.
 */
package com.pet.virtual.main.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.utils.isNumeric
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.utils.CircleUbt
import com.pet.virtual.main.utils.ConfigData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetUserInfoView : FrameLayout {
    /**
     * Host for the like and honor alerts; stays null unless the caller sets it, and it is passed
     * to the alerts as is.
     */
    var activity: Activity? = null
    /**
     * Looked up by name in every constructor, so it is set before any method runs; used to compare
     * the signed-in user's ID with the shown user's ID.
     */
    var userRelativeDataService: IPetUserRelativeDataService

    /**
     * Created on the first initUserInfoView and reused, so later calls reload the same child
     * instead of stacking new ones.
     */
    var magicBoxLayout: MagicBoxLayout? = null

    /**
     * Receives one of "focusClick", "unFocus", "unBlockClick" or "groupClick", so the host can act
     * and refresh the card.
     */
    var refreshCallback: ((String) -> Unit)? = null

    fun setNeedRefreshCallback(callback: (String) -> Unit) {
        this.refreshCallback = callback
    }

    /**
     * Always posts to the main looper, so the host callback runs on the UI thread even though the
     * listener that calls this is built on a background coroutine. The callback is read when the
     * post runs, so a newer setNeedRefreshCallback replaces an older one even for pending posts;
     * unblock passes 0 to run on the next loop instead of after 500 ms.
     */
    fun invokeCallback(state: String, time: Long = 500) {
        Handler(Looper.getMainLooper()).postDelayed({
            refreshCallback?.invoke(state)
        }, time)
    }


    constructor(context: Context) : super(context) {
        userRelativeDataService = PetServiceManager.queryDataService<IPetUserRelativeDataService>("USERRELATION_DATESERVICE")
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        userRelativeDataService = PetServiceManager.queryDataService<IPetUserRelativeDataService>("USERRELATION_DATESERVICE")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        userRelativeDataService = PetServiceManager.queryDataService<IPetUserRelativeDataService>("USERRELATION_DATESERVICE")
    }

    /**
     * Reads the cached new-fans value; any string isNumeric rejects yields 0, and "12" yields 12.
     */
    fun getNewFansFromCache(): Int {
        val string = PetDataCache.getString2("fans_userinfo_prompt", "")
        if (string.isNumeric()) {
            return string.toInt()
        }
        return 0
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        userRelativeDataService = PetServiceManager.queryDataService<IPetUserRelativeDataService>("USERRELATION_DATESERVICE")
    }

    //网络状态 0,正常显示,1,网络错误
    fun initUserInfoView(userinfo: PetUserInfo?, isHost: Boolean, state: Int) {
        // Only the first call adds the child view; later calls just load new data into it.
        if (magicBoxLayout == null) {
            magicBoxLayout = MagicBoxLayout(context)
            magicBoxLayout?.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            this.addView(magicBoxLayout)
        }

        // netError is always sent; user fields, including isSelf, are added only when userinfo is
        // non-null, so a null user sends netError alone.
        val model: HashMap<String, Any?> = HashMap()
        model["netError"] = state
        if (userinfo != null) {
            model["userId"] = userinfo.id ?: "" //用户ID
            model["followUserId"] = ""
            model["fansNum"] = userinfo.fansCount //粉丝数量
            model["preferNum"] = userinfo.likeCount //获赞、被喜欢数量
            model["nickname"] = userinfo.nickname ?: "" //昵称
            model["avatar"] = userinfo.avatar ?: "" //用户头像
            model["focusNum"] = userinfo.focusCount //关注数量
            model["descriptions"] = userinfo.description ?: "" //描述
            model["signInDay"] = userinfo.achivementCycle //签到天数
            model["feedCatFullCount"] = userinfo.feedCatFullCount //饱了次数
            model["newFansNum"] = getNewFansFromCache()//新增关注数量
            model["relationStatus"] = userinfo.relationStatus
            model["canChat"] = userinfo.canChat
            model["isGroupOwner"] = userinfo.isGroupOwner //是否为群主
            Log.i("Hello", "--------- initUserInfoView --------->"+" "+model)
            // isSelf is 1 for the own page and 0 for another user's when state is 0; any other
            // state sends 999 whatever isHost is.
            if (state == 0) {
                model["isSelf"] = if (isHost) 1 else 0//0：用户查看别人主页 1：用户查看自己主页
            } else {
                model["isSelf"] = 999
            }
        }
        // The listener captures this call's userinfo and isHost, so clicks on a loaded card act on
        // the data that card was built with.
        GlobalScope.launch(Dispatchers.Default) {
            val info = MagicInfo.Builder().withCallNativeListener(object: IOnCubeCallNativeListener{
                override fun onCallNative(params: Map<String, Any>) {
                    val uc = "uc"
                    Log.d(uc, "onCallNative $params")
                    // Keys are checked in this order and only the first one present is handled.
                    if (params.containsKey("likeClick")) {// 点击我喜欢的
                        PetUbt.trackClick(
                            PetClickEvent(
                                "app_miaowa_mine_other_like_cli",
                                "app_miaowa_mine_otherpage_show"
                            )
                        )
                        val likeModel = HashMap<String, Any?>()
                        likeModel["publishNum"] = userinfo?.userFeedCount
                        likeModel["nickname"] = userinfo?.nickname
                        likeModel["preferNum"] = userinfo?.likeCount
                        PetUserLikeAlert(activity, likeModel).show()
                    } else if (params.containsKey("editClick")) {
                        // Values 1, 2 and 3 each track a different event; any other value tracks
                        // nothing but still goes on to the edit route below.
                        val extra = params["editClick"]
                        if (extra == 1) {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_edit_butt_cli",
                                    "app_miaowa_mine_show"
                                )
                            )

                        } else if (extra == 2) {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_selfintro_cli",
                                    "app_miaowa_mine_show"
                                )
                            )
                        } else if (extra == 3) {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_username_cli",
                                    "app_miaowa_mine_show"
                                )
                            )
                        }
                        // The avatar edit route opens only when the shown user is the signed-in
                        // user, carrying the current description.
                        val userId = userRelativeDataService.getMainUserID() //自己的用户ID
                        if (userId == userinfo!!.id) {
                            //编辑按钮
                            val rquest: HelloUriRequest = HelloRouter.createPathRequest(context, "/pet/avatar")
                            rquest.putExtra("USER_DESCRIPTION", userinfo.description)
                            rquest.start()
                        }

                    } else if (params.containsKey("honorClick")) {
                        //荣誉称号
                        if (isHost) {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_honor_cli",
                                    "app_miaowa_mine_show"
                                )
                            )
                        } else {
                            PetUbt.trackClick(
                                PetClickEvent(
                                    "app_miaowa_mine_other_honor_cli",
                                    "app_miaowa_mine_otherpage_show"
                                )
                            )
                        }
                        val honorModel = HashMap<String, Any?>()
                        honorModel["signInDay"] = userinfo?.achivementCycle
                        honorModel["isSelf"] = if (isHost) 1 else 0
                        honorModel["feedCatFullCount"] = userinfo?.feedCatFullCount
                        PetUserHonorAlert(activity, honorModel).show()

                    } else if (params.containsKey("focusClick")) {
                        PetUbt.trackClick(
                            PetClickEvent(
                                "app_miaowa_mine_other_followbutt_cli",
                                "app_miaowa_mine_otherpage_show"
                            )
                        )
                        // Following is not done here; the host does it through the callback after
                        // the 500 ms delay.
                        invokeCallback("focusClick")
                    } else if (params.containsKey("unFocusClick")) {
                        invokeCallback("unFocus")
                    } else if (params.containsKey("unBlockClick")) {
                        invokeCallback("unBlockClick" , 0)
                    } else if (params.containsKey("groupClick")) {
                        invokeCallback("groupClick")
                    } else if (params.containsKey("chatClick")) {
                        // Chat opens directly rather than through refreshCallback.
                        startPrivateConversation(userinfo)
                    }
                }
            }).build()
            // The last argument handles a URL handed back by the layout: it appends the nickname
            // as a name parameter and opens it as a web page, so "x?a=1" with nickname Mia becomes
            // "x?a=1&name=Mia".
            magicBoxLayout?.loadWithStyleUrl(
                ConfigData.USER_INFO_WUKONG_URL,
                model,
                info, { url ->
                    val s = "$url&name=${userinfo?.nickname}"
                    WebStarter.from(context).setUrl(s).start()
                })

            // The exposure event fires only when the user is a group owner: "0" when viewing one's
            // own page, "1" for anyone else's.
            if (model["isGroupOwner"] == true) {
                if(userRelativeDataService.getMainUserID() == userinfo?.id) {
                    Logger.warn("---------isGroupOwner 0--------------------> ${model["isGroupOwner"]}")
                    CircleUbt.tarckExposeMineOtherShow("0")
                } else {
                    Logger.warn("-----------isGroupOwner 1------------------> ${model["isGroupOwner"]}")
                    CircleUbt.tarckExposeMineOtherShow("1")
                }
            }

        }
    }

    /**
     * The enter-chat event is tracked only when the ID is non-null, but the conversation route is
     * started either way with that ID as targetId.
     */
    private fun startPrivateConversation(userinfo: PetUserInfo?) {
        HiLogger.log("PetUserInfoView", "userinfo?.id = ${userinfo?.id}")
        userinfo?.id?.apply {
            CircleUbt.trackEnterChatEvent("4", this)
        }
        val request = HelloRouter.createPathRequest(context, "/pet/conversation")
        request.putExtra("targetId",  userinfo?.id)
        HiLogger.log("PetUserInfoView", "userinfo?.id = ${userinfo?.id}")

        request.putExtra("ConversationType",  "private")

        request.setIntentFlags(536870912)
        request.start()
    }
}
