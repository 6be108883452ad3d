/*
 * Loads named URL configs in the background, keeps their key-to-URL pairs in a shared map and
 * hands every URL to MagicCube for preloading. init is called with the Application and starts a
 * thread that walks preloadLinks in order. For each pair, fetchConfig gets JSON from the config
 * center or, failing that, from the bundled asset, and parseConfig stores each entry. getUrl and
 * resolveUrl read the map under the same lock the loader writes with, so they return null or an
 * empty string until the matching config has loaded.
 */
package com.hello.pet.support.alert

import android.app.Activity
import android.app.Application
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.config.PetBaseConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.Logger

import java.lang.ref.WeakReference

/**
 * Open so subclasses can override wukongLinksKey and alertConfigPath; the companion holds string
 * constants and one shared instance.
 */
open class PetAlertPreload {
    companion object {
        const val FEED_ALERT = "feed_alert"
        const val FEED_SUCC_ALERT = "feed_succ_alert"
        const val FEEDING_ALERT = "feeding_alert"
        const val ACHIEVEMENT_ALERT = "achivement_alert"
        const val LIVE_FEED_HONOR_ALERT = "live_feed_honor_alert"
        const val LIVE_FEED_PAY = "live_feed_pay"
        const val LIVE_FEED_SHARE = "live_feed_share"
        const val LIVE_PHOTO_SHARE = "live_photo_share"
        const val USER_FEEDBACK = "user_feedback"
        const val LIVE_DYNAMIC_SHARE = "live_dynamic_share_1_2_0"
        const val FEED_DYNAMIC_SHARE = "feed_dynamic_share_1_12_0"
        const val FEED_H5_SHARE = "feed_h5_share"
        const val SOCIAL_CHAT_GROUP_CARD_LIST = "social_chat_group_card_list"
        const val FEED_LIVE_SHARE_CONVERSATION = "feed_live_share_conversation"
        const val FEED_LIVE_SHARE_GROUP_LIST = "feed_live_share_group_list"
        const val SOCIAL_CHAT_SHARE_DIALOG = "social_chat_share_dialog_1_9_5"
        const val SOCIAL_CHAT_GROUP_CARD = "social_chat_group_card"
        const val SOCIAL_CHAT_GROUP_CARD_V2 = "social_chat_group_card_1_12_0"
        const val SOCIAL_CHAT_DETAIL_PAGE = "social_chat_detail_page"
        const val PET_TOPIC_SHARE_DIALOG = "pet_topic_share_dialog"
        const val LIVE_FEED_REPETITION_PAY = "live_feed_repetition_pay"
        const val PET_MINE_RECOMMEND_LIST = "pet_mine_recommand_list"
        const val PET_MINE_FOCUS_ACTION_SHEET = "pet_mine_focus_action_sheet"
        const val PET_MINE_PREFER_ALERT = "pet_mine_prefer_alert"
        const val PET_MINE_HEADER_BLOCK = "pet_mine_header_block"
        const val PET_MINE_HEADER_HONOR = "pet_mine_header_honor"
        const val PET_MINE_ATTENTION_LIST = "pet_mine_attention_list"
        const val PET_MINE_SUBSCRIPTION_LIST = "pet_mine_subscription_list"
        const val PET_MINE_PLACEHOLDER_VIEW = "pet_mine_placeholder_view"
        const val PET_MINE_HEADER_VIEW = "pet_mine_header_view"
        const val PET_MINE_HEADER_LOVE_COIN = "pet_mine_header_love_coin"
        const val PET_MINE_HEADER_LOVE_COIN_TWO = "pet_mine_header_love_coin_two"
        const val MINE_HEADER_PROJECT_COIN = "mine_header_project_coin_v3"
        const val GROW_GUEST_RECOMMEND_LIST = "grow_guest_recommend_list"
        const val LANDING_FEED = "landing_feed"
        const val LANDING_FEED_COMPLETE = "landing_feed_complate"
        const val LANDING_OPEN_NOTIFICATION = "landing_open_notification"
        const val LAND_EARN_COIN = "land_earn_coin"
        const val LANDING_VIDEO_URL = "landing_video_url"
        const val FEED_ALERT_CONTINUE_FEED = "feed_alert_continue_feed"
        const val FEED_ALERT_V3 = "feed_alert_v3" // 投喂弹窗V3
        const val CONTINUE_FEED_SUCC_ALERT = "continue_feed_succ_alert" // 连续投喂成功
        const val CONTINUE_FEED_SUCC_ALERT_V2 = "continue_feed_succ_alert_v2" // 连续投喂成功
        const val FEEDING_CONTINUE_ALERT = "feeding_continue_alert" // 连续投喂弹窗
        const val CONTINUE_FEED_ALERT_ERROR = "continue_feed_alert_error" // 连续投喂失败
        const val FEED_ALERT_KA_LIANG = "feed_alert_ka_liang"
        const val FEEDING_FREEZE_DRIED_ALERT = "feeding_freeze_dried_alert" // 冻干替换弹窗
        const val PET_HOME_SEARCH_PROCESS = "pet_home_search_process"
        const val PET_HOME_SEARCH_HOUSE = "pet_home_search_house"
        const val PET_HOME_SEARCH_EMPTY = "pet_home_search_empty"
        const val PET_HOME_SEARCH_LOCATION_ALERT = "pet_home_search_location_alert"
        const val PET_HOME_SEARCH_GPS_ALERT = "pet_home_search_gps_alert"
        const val PET_PUSH_OPEN_PROMPT_ALERT = "pet_push_open_prompt_alert"
        const val PET_LIVE_FEED_CAT_MAN = "pet_live_feed_catMan"
        const val LIVE_FEED_BROTHER_REWARD = "live_feed_brother_reward"
        const val FEED_LAMP_SIGN = "feed_lamp_sign"
        const val CHANNEL = "channel"
        const val FORBID_SEND_MSG_ALERT = "forbid_send_msg_alert"
        const val PET_GROUP_CONVERSATION_RECOMMENDED = "pet_group_conversation_recommended"
        const val LANDING_FEED_NAVIGATION_MONTH_CARD = "landing_feed_navigation_month_card"
        const val GROW_GUEST_RECOMMEND_LIST_KEY = "grow_guest_recommend_list"

        /**
         * Created eagerly with the companion; getInstance returns this same object, though the
         * constructor stays public.
         */
        @JvmField
        val instance = PetAlertPreload()
        fun getInstance(): PetAlertPreload = instance
    }

    /**
     * Pairs of config-center key and asset path, processed in list order. Because parseConfig
     * writes every config into one map, a key in a later config overwrites the same key from an
     * earlier one. The first pair is read from the overridable properties when the list is built
     * at construction.
     */
    private val preloadLinks: ArrayList<Pair<String, String>> = arrayListOf(
            wukongLinksKey to alertConfigPath,
            "pet_landing_links" to "cynorex/land_feed_alert.config",
            "pet_feed_wukong_links" to "cynorex/feed_alert_freeze.config",
            "wukong_dsl_links" to "cynorex/pet_search.config",
            "pet_guest_recommend_links" to "cynorex/pet_guest_recommend.config",
            "wukong_dsl_links" to "cynorex/pet_search.config",
            "wukong_pet_chat_links" to "cynorex/pet_chat.config",
            "wukong_pet_chat_share_links" to "cynorex/pet_chat_share.config",
            "wukong_pet_topic_links" to "cynorex/pet_topic.config",
            "channel" to "cynorex/pet_alert_channel_switch.config",
            "continue_feed" to "cynorex/continue_feed_alert_freeze.config",
            "feed_ka_liang" to "cynorex/feed_alert_ka_liang.config",
            "feed_h5_share" to "cynorex/pet_h5_share.config",
            "wukong_dsl_usercenter" to "cynorex/usercenter_dsl.config"
    )

    /**
     * Set by init; it doubles as init's run-once guard, and fetchConfig needs it to open assets.
     */
    var application: Application? = null
    var activityRef: WeakReference<Activity>? = null

    var wkInsert: IWKInsert? = null
    var wkInsertLoader: IWKInsertLoader? = null
    /**
     * Shared between the loader thread and callers; every access in this class locks on the
     * instance.
     */
    var urlMap = HashMap<String, String>()
    /**
     * Compared with "pro" in resolveUrl and used as the format argument otherwise.
     */
    var envTag: String? = null
    /**
     * Read once while preloadLinks is built, so overriding it changes the config-center key of the
     * first entry.
     */
    open val wukongLinksKey: String
        get() = "pet_wukong_links_1.1.0"
    /**
     * Asset path paired with wukongLinksKey in the first preloadLinks entry.
     */
    open val alertConfigPath: String
        get() = "cynorex/feed_alert.config"
    val tag = "AlertPreload"

    fun init(application: Application?, envTag: String) {
        // Returns early once an Application is stored. A call with a null application stores
        // nothing, so the next call runs the whole setup again.
        if (this.application != null) {
            return
        }
        this.envTag = envTag
        PetDataCache.init(application)
        this.application = application
        PetBaseConfig.appContext = application?.applicationContext
        // Loading runs off the calling thread, so init returns before any URL is in urlMap.
        Thread { loadAllLinks() }.start()
    }

    /**
     * Null when the key is absent or its config hasn't loaded yet.
     */
    fun getUrl(key: String) = synchronized(this) { urlMap[key] }

    // pro 环境取 domain，其它环境按 envTag 格式化
    fun resolveUrl(key: String): String {
        var url = ""
        // In pro the key is ignored and every key resolves to the "domain" entry.
        if ("pro" == envTag){
            url = synchronized(this) { urlMap["domain"] } ?: ""
        }else{
            url = synchronized(this) { urlMap[key] } ?: ""
            // The stored value acts as a format pattern: "%s-api" with envTag "uat" becomes
            // "uat-api". A missing key stays "", and a null envTag is inserted as the text "null".
            url = url.format("$envTag")
        }
        return url
    }

    // 优先取配置中心，取不到则读本地 assets
    private fun fetchConfig(key: String, assetKey: String): String? {
        // With no Application there are no assets to read, so the method returns null.
        this.application?.apply {
            var fetchedString: String?
            try {
                // With an empty default, a missing key and an empty value both fall through to the
                // asset.
                fetchedString = ConfigCenterManager.Companion.getInstance().getNamespace("live").getString(key, "")
                if (!fetchedString.isNullOrEmpty()) {
                    Log.d(tag, "wukong config from cloud onlineKey ---$key")
                    Log.d(tag, "wukong config from cloud config---$fetchedString")
                } else {
                    val inputStream = assets.open(assetKey)
                    // The buffer is sized by available() and filled by one read call.
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    inputStream.close()
                    fetchedString = String(buffer)
                    Log.d(tag, "wukong config from local----$assetKey")
                    Log.d(tag, "wukong config from local data----$fetchedString")
                }
                return fetchedString
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }

    /**
     * Expects a flat JSON object of string values; each entry goes into urlMap under its own key,
     * and the values are then preloaded together.
     */
    private fun parseConfig(config: String?) {
        // Errors are swallowed, so one bad config does not stop the remaining pairs from loading.
        try {
            config?.run {
                val jsonObject = JSONObject.parseObject(this)
                val urlList = arrayListOf<String>()
                // A non-string value throws on the cast. The catch ends this config, leaving
                // earlier entries in urlMap but skipping preloadUrls for it.
                jsonObject.entries.forEach { entry ->
                    (entry.value as String).run {
                        urlList.add(this)
                        synchronized(this@PetAlertPreload) { urlMap[entry.key] = this }
                        Logger.debugWithTag("$tag", "preload url = ${entry.key} value=$this")
                    }
                }
                // Called once per config with all its URLs, after the map has been updated.
                MagicCube.preloadUrls(urlList)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Runs on the thread started by init and handles each pair one after another; a null config
     * from fetchConfig is skipped by parseConfig.
     */
    private fun loadAllLinks() {
        preloadLinks.forEach {
            val config = fetchConfig(it.first, it.second)
            parseConfig(config)
        }
    }

}
