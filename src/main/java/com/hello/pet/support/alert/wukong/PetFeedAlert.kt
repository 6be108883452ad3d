/*
 * Shows a feed alert through AbstractWuKongAlert. Construction picks the page URL, using sourceUrl
 * when it is non-empty and otherwise the URL PetAlertPreload gives for key, and passes it with
 * activity and data to initLoader. show waits on waitAlertReady and shows wkInsert only when that
 * reports true, while dismiss hides wkInsert directly. When the base reports a dismissal through
 * onDismiss, its own handling runs first and callback then receives false. FeedAlertData flattens
 * feed fields into a map, and the companion holds the action and state strings this alert family
 * compares against.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * 喂养弹窗
 *
 * @param key 不同弹窗对应不同key
 */
class PetFeedAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "feed_alert_v3",
    sourceUrl: String? = null
) : AbstractWuKongAlert() {

    /**
     * Invoked with false from onDismiss; nothing in this class passes true.
     */
    var callback: ((hasFeedAction: Boolean) -> Unit)? = null


    init {
        // Both null and "" fall back to the preloaded URL for key, so a caller cannot force an
        // empty URL through sourceUrl.
        val url = if (sourceUrl.isNullOrEmpty()) {
            PetAlertPreload.getInstance().getUrl(key)
        } else {
            sourceUrl
        }
        // Runs from init, so the loader is set up during construction, before show or dismiss can
        // be called.
        initLoader(activity, url, data)
    }

    /**
     * Every String field defaults to "", so toMap emits empty strings rather than nulls for them;
     * only extraUbtMap and feedResult can map to null.
     */
    class FeedAlertData {
        var type: String = ""
        var iconCount: String = ""
        var title: String = ""
        var subTitle: String = ""
        var maxProgress: String = ""
        var nowProgress: String = ""
        var feedMoney: String = ""
        var leftFeedMoney: String = ""
        var feedButtonTextPrefix: String = ""
        var feedFreezeDiredMoney: String = ""
        var feedType: String = ""
        var supportFeedFreezeDired: String = ""
        var continueFeed: String = ""
        var supportContinueFeed: String = ""
        var continueFeedContent: String = ""
        var showContentTip: String = ""
        var ubtTimes: String = ""
        var ubtType: String = ""
        var liveroomId: String = ""
        var extraUbtMap: HashMap<String, String>? = null

        //喂养流水Id
        var recordId: String = ""

        //喂养用户Id
        var userId: String = ""

        var feedResult: Map<String, Any?>? = null

        // 投喂提示语与粮食类型（冻干为 "lyophilization"）
        var prompt: String = ""
        var foodType: String = ""

        /**
         * Builds a new map on each call; keys match the property names except the three tracking
         * fields renamed below, so readers of the map must use those spellings.
         */
        fun toMap(): HashMap<String, Any?> {
            val map = HashMap<String, Any?>()
            map["type"] = type
            map["iconCount"] = iconCount
            map["title"] = title
            map["subTitle"] = subTitle
            map["maxProgress"] = maxProgress
            map["nowProgress"] = nowProgress
            map["feedMoney"] = feedMoney
            map["leftFeedMoney"] = leftFeedMoney
            map["feedButtonTextPrefix"] = feedButtonTextPrefix
            map["feedFreezeDiredMoney"] = feedFreezeDiredMoney
            map["feedType"] = feedType
            map["supportFeedFreezeDired"] = supportFeedFreezeDired
            map["continueFeed"] = continueFeed
            map["supportContinueFeed"] = supportContinueFeed
            map["continueFeedContent"] = continueFeedContent
            map["showContentTip"] = showContentTip
            // ubtTimes, ubtType and liveroomId are written as ubt_times, ubt_type and liveroomID.
            map["ubt_times"] = ubtTimes
            map["ubt_type"] = ubtType
            map["liveroomID"] = liveroomId
            map["extraUbtMap"] = extraUbtMap
            map["recordId"] = recordId
            map["userId"] = userId
            map["feedResult"] = feedResult
            map["prompt"] = prompt
            map["foodType"] = foodType
            return map
        }
    }

    /**
     * If readiness reports false nothing is shown, and this method fires no callback.
     */
    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun onDismiss(byUser: Boolean) {
        // Base handling runs before callback, so whatever the base does on dismissal is finished
        // when the callback fires.
        super.onDismiss(byUser)
        callback?.invoke(false)
    }

    // 主动消失
    override fun dismiss() {
        // No-op when wkInsert is null.
        wkInsert?.dismiss()
    }

    /**
     * Action and state strings; for example, PetFeedDynamicShareAlert.doAction matches incoming
     * actions against FEED_CANCEL.
     */
    companion object {
        const val FEED_COUNT = "feedcount"
        const val FEED_TIME = "feedtime"
        const val FEED_TIME_GOOD = "feedtime_good"
        const val FEED_COUNT_ZERO = "feedcount_zero" //没猫粮了
        const val FEED_SUCCESS = "feed_success" //投喂成功
        const val FEED_CANCEL = "feed.cancel"
        const val FEED_DO = "feed.do"
        const val FEED_ALERT_CANCEL = "feedAlert.cancel"  //投喂弹窗中止
        const val FEED_CONTINUE = "feed.continue"  //立即连续喂养
        const val FEED_CONTINUE_END = "feed.continue.end"  //连续喂养结束
        const val FEED_FREEZE = "feed.freeze" // 点击喂养暂停
        const val FEED_CONTINUE_FREEZE = "feed.continueFreeze" // 点击连续喂养暂停
        const val FEED_CONTINUE_FREEZE_END = "feed.continueFreeze.end" // 连续喂养暂停结束
        const val FEED_SHARE = "feed.share" //投喂分享
        const val GOTO_RECHARGE = "goto.recharge" //跳转去充值

        const val FEED_DO_SHARE_FRIEND = "feed.doShareFriend" //投喂邀请弹窗 - 分享给朋友
        const val FEED_DO_SHARE_FRIEND_CIRCLE = "feed.doShareFriendCircle" //投喂邀请弹窗 - 分享到朋友圈
        const val FEED_DO_SHARE_GROUP_CHAT = "feed.doShareGroupChat" //投喂邀请弹窗 - 分享到群聊
        const val STILL_FEED = "still.feed" //投喂邀请弹窗 - 我再看看

        const val DO_CLICK_SHOW_PAY_CARD_DIALOG = "doClick.showPayCardDialog" //直接开通宠猫卡
        const val DO_CLICK_SHOW_PAY_CARD_DIALOG_RENEW = "doClick.showPayCardDialogRenew" //续费宠猫卡

        const val FEED_GO_CAT_CARD = "feed.goCatCard" //投喂 游戏内暂停邀请弹窗 点击开通宠猫卡

        const val PAY_CARD_BUY_SUCCESS = "pay.cardBuySuccess" //开通宠猫卡成功
    }
}
