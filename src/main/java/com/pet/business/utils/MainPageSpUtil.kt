/*
 * Keeps home-page flags and small histories in SharedPreferences. Most helpers extend a nullable
 * Context: with a null receiver they do nothing or return a default, and otherwise they open the
 * handle from getSp and read or write one key. Clicked corner-mark guids and shown spotlight guids
 * are each kept as one space-separated string and matched with substring contains. The corner-mark
 * list is capped by dropping its first entry. The closed-remind record holds only one
 * user-code-plus-guid string. Daily pop checks pair a save of the current time with a
 * TimeUtils.isToday test.
 */
package com.pet.business.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import java.util.Date

/**
 * Name of the preference file that getSp opens; only the config helpers read a different file.
 */
const val HOME_PAGE_SP = "home_page_sp"

const val APP_CONFIG_FILE = "HOME_CONFIG"
const val SP_TRANSIT_CODE_GRAY = "transit_code_gray" //是否启用包含乘车码字段的查询
const val SP_CLICKED_CORNER_MARK = "clicked_corner_mark"//点击过的角标guid
const val SP_CLICKED_CORNER_MARK_DATE = "clicked_corner_mark_date"//点击过的角标时间
/**
 * When the stored list already holds this many guids, cutOldestCornerMark drops the first one
 * before a new guid is appended.
 */
const val MAX_CORNER_MARK_COUNT = 20//最大角标数目
const val SP_CLOSED_REMIND_MODULE = "closed_remind_module"//关闭过的提醒
const val SP_SHOW_SPOT_LIGHT = "show_spot_light"//之前展示过的高光弹窗

const val SP_POP_FROM_CONFIG_DATA = "pop_from_config_date"
const val SP_POP_FROM_CROSS_SPOT = "pop_from_cross_spot"

const val SP_SHOW_SPOT_LIGHT_OPEN_URL = "show_spot_light_open_url"

const val SP_FIRST_INSTALL = "first_install" //是否首次安装

const val SP_FIRST_SIGN_IN = "first_sign_in" //是否首次登录

const val SP_HOME_IGNORE_CACHE_MODULES = "ignore_cache_modules"

const val SP_OPT_LOTTIE_RENDER_MODE = "opt_lottie_render_mode"

const val SP_MARKETING_CAN_LOAD = "marketing_can_load" //营销情况可加载

const val KEY_LOCATION_DIALOG = "KEY_LOCATION_DIALOG" //是否同意位置权限申请

/**
 * A handle is fetched by name on each call, and several helpers call this more than once in one
 * operation.
 */
fun getSp(context: Context): SPHandle = SPHandle.getNamed(context, HOME_PAGE_SP)

/**
 * Returns null when the Context is null; the file is opened with MODE_PRIVATE.
 */
fun Context?.getBulkSp(fileName: String): SharedPreferences? {
    return this?.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}

fun Context?.getConfigSp(): SharedPreferences? = getBulkSp(APP_CONFIG_FILE)

/**
 * Returns defaultValue when the receiver is null, the stored value is null, or the read throws,
 * for example ClassCastException when the key holds a non-String value.
 */
fun SharedPreferences?.getString(key: String, defaultValue: String): String {
    if (this != null) {
        try {
            return this.getString(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
        }
    }
    return defaultValue
}

/**
 * Same fallback rules as the String reader: null receiver or a failing read yields defaultValue.
 */
fun SharedPreferences?.getInt(key: String, defaultValue: Int): Int {
    if (this != null) {
        try {
            return this.getInt(key, defaultValue)
        } catch (e: Exception) {
        }
    }

    return defaultValue
}


fun Context?.saveClickCornerMark(cornerMarkGuid: String?) {
    this?.let { context ->
        if (cornerMarkGuid.isNullOrBlank()) {
            return
        }
        val cachedClickedGuid = getSp(context).getStringOrDefault(SP_CLICKED_CORNER_MARK, "")
        // The click time is written before the duplicate check, so clicking a guid that is already
        // stored still refreshes the date.
        getSp(context).putLong2(SP_CLICKED_CORNER_MARK_DATE, System.currentTimeMillis())
        // This is a substring test on the whole list, so "ab" counts as saved when "xab" is
        // stored.
        if (cachedClickedGuid?.contains(cornerMarkGuid) == true) {
            return
        }
        // At 20 stored guids the oldest is removed, so after the append the list holds 20 again.
        val new = cutOldestCornerMark(cachedClickedGuid)
        val save = if (new.isNullOrEmpty()) {
            cornerMarkGuid
        } else {
            "$new $cornerMarkGuid"
        }
        getSp(context).putString2(SP_CLICKED_CORNER_MARK, save)
    }
}

/**
 * Trims the list and, at the cap, removes its first entry plus one space. Example: with first
 * entry "g1" the cut is 3 chars, so "g1 g2 … g20" becomes "g2 … g20".
 */
private fun cutOldestCornerMark(cachedClickedGuid: String?): String? {
    if (cachedClickedGuid.isNullOrBlank()) {
        return ""
    }
    try {
        val cache = cachedClickedGuid.trim()
        if (cache.isBlank()) {
            return ""
        }
        // Splits on single spaces, which matches the joining done in saveClickCornerMark.
        val cacheList = cache.split(" ")
        if (cacheList.size >= MAX_CORNER_MARK_COUNT) {
            val removeLength = cacheList[0].length + 1
            return cache.substring(removeLength, cache.length)
        }
        return cache
    } catch (e: Exception) {
        //Nothing to do. keep old.
    }
    // Reached only after an exception; the untrimmed input is returned unchanged.
    return cachedClickedGuid
}



/**
 * Clears the guid list but leaves the stored click date in place.
 */
fun Context?.clearAllCornerMarkGuid() {
    this?.let {
        getSp(it).remove2(SP_CLICKED_CORNER_MARK)
    }
}

/**
 * Returns 0 when the Context is null or no click was ever saved.
 */
fun Context?.getCornerMarkDate(): Long {
    return if(this==null){
        0
    }else{
        getSp(this).getLongOrDefault(SP_CLICKED_CORNER_MARK_DATE, 0)
    }
}

fun Context?.isCornerMarkClicked(cornerMarkGuid: String?): Boolean {
    this?.let { context ->
        cornerMarkGuid?.let {
            val cachedClickedGuid = getSp(context).getStringOrDefault(SP_CLICKED_CORNER_MARK, "")
            // Substring match, the same as the check in saveClickCornerMark.
            if (cachedClickedGuid?.contains(it) == true) {
                return true
            }
        }
    }
    return false
}

fun Context?.isRemindModuleClosed(remindGuid: String?): Boolean {
    this?.let { context ->
        remindGuid?.let {
            // Without a user code nothing is recorded, so the result is false.
            val userCode = DBAccessor.getInstance().getUserAccessor().getUserCode()
            if (userCode.isNullOrEmpty()) {
                return false
            }
            // Exact equality with the one stored pair, so only the most recently closed remind for
            // that user reads as closed.
            return userCode + remindGuid == getSp(context).getStringOrDefault(SP_CLOSED_REMIND_MODULE, "")
        }
    }
    return false
}

fun Context?.saveClosedRemindModule(remindGuid: String?) {
    this?.let { context ->
        remindGuid?.let {
            val userCode = DBAccessor.getInstance().getUserAccessor().getUserCode()
            if (userCode.isNullOrEmpty()) {
                return
            }
            // Overwrites any earlier pair, so a guid closed before this one is forgotten.
            getSp(context).putString2(SP_CLOSED_REMIND_MODULE, userCode + remindGuid)
        }
    }
}

fun Context?.isTransitCodeGray(): Boolean {
    // Read from the config file, not the home-page file; false when the Context or file is
    // missing.
    return this?.getConfigSp()?.getBoolean(SP_TRANSIT_CODE_GRAY, false) ?: false
}

/**
 * Returns true only when the guid was newly appended. Unlike corner marks, this list has no cap,
 * so it keeps growing.
 */
fun Context?.saveSpotLightInfo(guid: String?): Boolean {
    this?.let { context ->
        if (guid.isNullOrBlank()) {
            return false
        }
        val guids = getSp(context).getStringOrDefault(SP_SHOW_SPOT_LIGHT, "")
        // Substring test, so a guid contained in a stored one counts as already shown.
        if (guids?.contains(guid) == true) {
            return false
        }
        val newGuids = if (guids.isNullOrEmpty()) {
            guid
        } else {
            "$guids $guid"
        }
        getSp(context).putString2(SP_SHOW_SPOT_LIGHT, newGuids)
        return true
    }
    return false
}

fun Context?.isSpotLightShowed(guid: String?): Boolean {
    this?.let { context ->
        if (guid.isNullOrEmpty()) {
            return false
        }
        val cachedClickedGuid = getSp(context).getStringOrDefault(SP_SHOW_SPOT_LIGHT, "")
        cachedClickedGuid?.let {
            return it.contains(guid)
        }
    }
    return false
}


fun Context?.saveShowConfigPopDate() {
    this?.let {
        // Date().time is epoch milliseconds, which is what TimeUtils.isToday is given later.
        getSp(it).putLong2(SP_POP_FROM_CONFIG_DATA, Date().time)
    }
}

fun Context?.showedPopConfigToday(): Boolean {
    return this?.let {
        val latestDate = getSp(it).getLongOrDefault(SP_POP_FROM_CONFIG_DATA, 0)
        // A stored 0 means the pop was never saved, so it is rejected before the day comparison.
        return latestDate != 0L && TimeUtils.isToday(latestDate)
    } ?: false
}

fun Context?.saveShowCrossPopDate() {
    this?.let {
        getSp(it).putLong2(SP_POP_FROM_CROSS_SPOT, Date().time)
    }
}

fun Context?.showedCrossPopToday(): Boolean {
    return this?.let {
        val latestDate = getSp(it).getLongOrDefault(SP_POP_FROM_CROSS_SPOT, 0)
        return latestDate != 0L && TimeUtils.isToday(latestDate)
    } ?: false
}

fun Context?.setSpotLightWithOpenUrl(url: String?) {
    // The URL is logged before the null-Context check, so the log happens even when nothing is
    // saved.
    Logger.debugWithTag("homedialog", "setSpotLightWithOpenUrl.url" + ":${url}")
    this?.let {
        getSp(it).putString2(SP_SHOW_SPOT_LIGHT_OPEN_URL, url)
    }
}

fun Context?.isSpotLightWithOpenUrl(): Boolean {
    Logger.debugWithTag("homedialog", "isSpotLightWithOpenUrl")
    return this?.let {
        val url = getSp(it).getStringOrDefault(SP_SHOW_SPOT_LIGHT_OPEN_URL, "")
        // Any non-empty stored value counts, whatever URL it holds.
        return !TextUtils.isEmpty(url)
    } ?: false
}

fun Context?.isFirstInstallLaunch(): Boolean {
    // Defaults to true until markFirstInstallLaunch writes false; a null Context yields false.
    return this?.let { getSp(it).getBooleanOrDefault(SP_FIRST_INSTALL, true) } ?: false
}

fun Context?.markFirstInstallLaunch() {
    this?.let {
        getSp(it).putBoolean2(SP_FIRST_INSTALL, false)
    }
}

fun Context?.isFirstSignIn(): Boolean {
    // Defaults to true until markFirstSignIn writes false; a null Context yields false.
    return this?.let { getSp(it).getBooleanOrDefault(SP_FIRST_SIGN_IN, true) } ?: false
}

fun Context?.markFirstSignIn() {
    this?.let {
        getSp(it).putBoolean2(SP_FIRST_SIGN_IN, false)
    }
}

fun Context?.saveIgnoreCacheModules(modules: String?) {
    this?.let {
        // Null or empty input is ignored and the previous value stays; deleteIgnoreCacheModules is
        // the way to clear it.
        if(!modules.isNullOrEmpty()){
            getSp(it).putString2(SP_HOME_IGNORE_CACHE_MODULES, modules)
        }
    }
}

fun Context?.getIgnoreCacheModules(): String? {
    // Returns null only for a null Context; otherwise it returns the stored string or "".
    return this?.let { getSp(it).getStringOrDefault(SP_HOME_IGNORE_CACHE_MODULES, "") }
    
}

fun Context?.deleteIgnoreCacheModules(){
    if (this == null) {
        return
    }
    try {
        // Any Throwable from the removal is swallowed, so the key may remain after a failure.
        getSp(this).removeKey(SP_HOME_IGNORE_CACHE_MODULES)
    } catch (ignored: Throwable) {

    }
}

fun Context?.saveLottieRenderMode(opt:Boolean) {
    if (this == null) {
        return
    }
    try {
        getSp(this).putBoolean2(SP_OPT_LOTTIE_RENDER_MODE, opt)
    } catch (ignored: Throwable) {

    }
}

fun Context?.isOptLottieRenderMode(): Boolean {
    // False when unset or when the Context is null.
    return this?.let { getSp(it).getBooleanOrDefault(SP_OPT_LOTTIE_RENDER_MODE, false) }?:false
}

//是否同意过位置权限
fun Context?.saveLocationAgree(opt:Boolean) {
    if (this == null) {
        return
    }
    try {
        getSp(this).putBoolean2(KEY_LOCATION_DIALOG, opt)
    } catch (ignored: Throwable) {

    }
}

/**
 * False for a null Context, an unset key, or a read that throws.
 */
fun Context?.isLocationAgree(): Boolean {
    if (this == null) {
        return false
    }
    try {
        return getSp(this).getBooleanOrDefault(KEY_LOCATION_DIALOG, false)
    }catch (ignored: Throwable){

    }
    return false
}
