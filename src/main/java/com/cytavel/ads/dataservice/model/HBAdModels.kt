package com.cytavel.ads.dataservice.model

import java.io.Serializable

/** A creative's raw segment as the server sends it. */
typealias Model = Map<String, Any?>

/** A creative's display rules: when (periods), how often (cap per day, seconds between), how long, where its click goes. */
class HBCreativeExt : Serializable {
    var displayPeriod: List<HBDisplayPeriod>? = null
    var capFrequency: Int? = null
    var displayInterval: Int? = null
    var showTimeLimit: Int? = null
    var videoDuration: Int? = null
    var linkType: String? = null
    var jumpConfig: HBJumpConfig? = null
    var openScreenConfig: HBOpenScreenConfig? = null
}

class HBDisplayPeriod : Serializable {
    var start: String? = null
    var end: String? = null
}

/** How a splash creative uses the screen (0 full, 1 banner with logo, 2 above a bottom area) and its interaction button. */
class HBOpenScreenConfig : Serializable {
    var openScreenType: Int = 0
    var interactionType: Int? = null
    var buttonImageUrl: String? = null
    var buttonText: String? = null
}

/** An ad unit's own data: its slot type (14: reward video), size and tracking page/module. */
class HBSourcesExt : Serializable {
    var slotType: Int? = null
    var width: Int? = null
    var height: Int? = null
    var pageId: String? = null
    var moduleId: String? = null
}

/** The tracking fields a shown or clicked creative reports. */
class HBAdTracker : Serializable {
    var impId: String? = null
    var adSourcesTraceId: String? = null
    var adSourcesTimestamp: String? = null
    var adSourcesEventTime: String? = null
    var pageId: String? = null
    var moduleId: String? = null
    var elem_id: String? = null
    var create_id: String? = null
    var material_id: String? = null
    var ai_sentence: String? = null
    var task_name: String? = null
    var task_id: String? = null
    var child_task_name: String? = null
    var child_task_id: String? = null
    var position: Int = 0

    /** The tracking fields of this creative as event parameters. */
    fun transformMaoWithCreative(creative: HBAdCreativeBean): HashMap<String, String> {
        val params = hashMapOf(
            "imp_id" to (impId ?: ""),
            "create_id" to (creative.id ?: create_id ?: ""),
            "position" to position.toString(),
            "trace_id" to (adSourcesTraceId ?: ""),
            "timestamp" to (adSourcesTimestamp ?: ""),
            "event_time" to (adSourcesEventTime ?: "")
        )
        creative._liveUUID?.let { params["live_uuid"] = it }
        return params
    }
}

/** The size and touch points a third-party tracker is told of. */
class HBThirdTrackerExtraParam : Serializable {
    var reqWidth: String = "0"
    var reqHeight: String = "0"
    var adsWidth: String = "0"
    var adsHeight: String = "0"
    var clickDownX: Float = 0f
    var clickDownY: Float = 0f
    var clickUpX: Float = 0f
    var clickUpY: Float = 0f
}

/** The ads server's answer: one entry per asked ad unit. */
class HBAdContent : Serializable {
    var adm: List<HBAdSourcesBean>? = null
}

/** What the host's splash page asks of the splash view: the unit and its logo's look. */
class HBSplashElementBean : Serializable {
    var adUnitId: String? = null
    var logoImage: Int = 0
    var smallLogoWidth: Float = 0f
    var smallLogoHeight: Float = 0f
    var smallLogoMarginTop: Float = 0f
    var defaultShowBottomView: Boolean = true
}

/** The config center's splash settings: how long and how often launch waits for the real-time answer. */
class HBSplashTotalConfig : Serializable {
    var real_time_waiting_time: Int = 0
    var real_time_waiting_count: Int = 0
}

class HBFestivalModel : Serializable {
    var festivalTime: String? = null
    var usr_pub_birth: String = ""
    var usr_pub_create_time: String = ""
    var usr_pub_nick_name: String = ""
}

class HBSegmentExt : Serializable {
    var usageScenario: String? = null
}

class ImageBean(var url: String?) : Serializable {
    var width: Int = 0
    var height: Int = 0
}

class VideoBean(var videoUrl: String?) : Serializable {
    var width: Int = 0
    var height: Int = 0
}

/** The AI template's body: texts and images placed on a 750-wide canvas. */
class AIBean : Serializable {
    var aiBody: List<AIBody>? = null
}

class AIBody : Serializable {
    var type: String? = null
    var text: List<Text>? = null
    var url: String? = null
    var viewSize: ViewSize? = null
    var position: Position? = null
}

class Text : Serializable {
    var content: String? = null
    var weight: Int = 0
    var size: Float = 0f
    var color: String? = null
}

class ViewSize : Serializable {
    var width: Float = 0f
    var height: Float = 0f
}

class Position : Serializable {
    var x: Float = 0f
    var y: Float = 0f
}
