package com.cytavel.middleware.tablibrary.entity

/** How a tab's marketing look shows. */
enum class ShowTypeEnum { PICTURE, BUBBLE, RED_POINT }

/** The server's names of the bottom tabs. */
enum class TabTypeEnum { HOME, DRIVER, MEDIA, WALLET, ME }

/** The server's tab marketing config: a look per tab type and the tab bar background. */
class TabInfoEntity {
    var tabInfoList: MutableList<TabInfo> = mutableListOf()
    var backgroundInfo: TabBackgroundInfo? = null
}

class TabInfo {
    var tabType: String? = null
    var guid: String? = null
    var tabName: String? = null
    var showType: String? = null
    var content: String? = null
    var uncheckedPicUrl: String? = null
    var checkedPicUrl: String? = null
    var uncheckedSuffix: String? = null
    var checkedSuffix: String? = null
    var alwaysShow: Boolean = false
    var showMomentRedPoint: Boolean = false
    var endTime: Long? = null
}

class TabBackgroundInfo {
    var picUrl: String? = null
    var suffix: String? = null
    var checkedColor: String? = null
    var uncheckedColor: String? = null
    var endTime: Long? = null
}

/** The tab bar's background picture (or lottie when suffix is "json") until endTime. */
class TabSkinData {
    var picUrl: String? = null
    var suffix: String? = null
    var endTime: Long? = null
}

/** Guids of marketing looks already shown once. */
class TabInfoConfig {
    var guidList: MutableList<String>? = mutableListOf()
}
