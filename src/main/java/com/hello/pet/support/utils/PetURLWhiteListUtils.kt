/*
 * Decides how a tapped URL string is opened and reports the outcome through a numeric code and
 * message callback. handleUrlClick first normalises the string, decoding it when the encode query
 * parameter is "2", trimming it and removing spaces. It then branches: plain web URLs and web URLs
 * carried in the app's own scheme go through openIfWhiteListed, other app-scheme links and deep
 * links are started directly, and anything else gets 1004. openIfWhiteListed reloads whiteList
 * from the "Platform" config before each check, falls back to a built-in suffix list, and opens
 * the page only when the host ends with a listed entry.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.DeepLinkHelper

import java.net.URL
import java.net.URLDecoder

object PetURLWhiteListUtils {

    /**
     * Shared between calls: replaced whenever the config value is non-empty, and otherwise keeps
     * its last contents, filled with the defaults only when empty.
     */
    var whiteList: MutableList<String> = ArrayList()

    /**
     * 处理URL点击
     * @param context [Activity] action之后启动activity的上下文
     * @param urlStr [String] 点击的url
     * @param callback [Function] 回调处理状态
     */
    fun handleUrlClick(context: Activity, urlStr: String, callback: (code: Int, msg: String) -> Unit) {
        // A parse failure or a missing parameter becomes "", which means no decoding up front.
        var encodeType: String? =
            kotlin.runCatching { Uri.parse(urlStr).getQueryParameter("encode") }.onFailure { it.printStackTrace() }.getOrNull()
        encodeType = encodeType ?: ""
        val trimmedUrlString: String =
            if (encodeType == "2") {
                // Trimming removes leading and trailing characters at or below a space, such as
                // control characters, and the replace also removes spaces inside the string.
                URLDecoder.decode(urlStr, "UTF-8").trim { it <= ' ' }.replace(" ", "")
            } else {
                urlStr.trim { it <= ' ' }.replace(" ", "")
            }
        if (trimmedUrlString.startsWith("http") || trimmedUrlString.startsWith("https")) {
            Logger.warn("PetURLWhiteListUtils ---> from http url:$trimmedUrlString")
            //http链接处理
            openIfWhiteListed(context, trimmedUrlString, callback)
        } else if (trimmedUrlString.lowercase().startsWith("acmeapp://")) {
            //应用内部跳转
            if (trimmedUrlString.contains("openWeb?webUrl=")) {
                //携带了webUrl参数，提取webUrl进行白名单筛选
                val split = trimmedUrlString.split("webUrl=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Everything after the first "webUrl=" becomes split[1]; for
                // "...openWeb?webUrl=https%3A%2F%2Fa.example" that is "https%3A%2F%2Fa.example".
                if (split.size <= 1) {
                    callback(1004, "无法识别该url")
                    return
                }
                var realUrl = split[1]
                if (TextUtils.isEmpty(realUrl)) {
                    callback(1004, "无法识别该url")
                    return
                }
                // Decodes here only when the whole string was not already decoded above, so the
                // embedded URL is decoded once.
                if (encodeType != "2") {
                    realUrl = URLDecoder.decode(realUrl, "UTF-8").trim { it <= ' ' }.replace(" ", "")
                }
                Logger.warn("PetURLWhiteListUtils ---> from acmeapp url :$realUrl")
                openIfWhiteListed(context, realUrl, callback)
            } else {
                // App-scheme links without webUrl skip the whitelist and report 1002.
                WebStarter.with(context).setUrl(trimmedUrlString).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start()
                callback(1002, "已经跳转Acme对应scheme页面")
            }
        } else if (DeepLinkHelper.isDeepLink(trimmedUrlString)) {
            //唤起外部app
            Logger.warn("PetURLWhiteListUtils ---> from white url:$trimmedUrlString")
            // Deep links open without a whitelist check and report 1003.
            WebStarter.with(context).setUrl(trimmedUrlString).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start()
            callback(1003, "已外部跳转")
        } else {
            callback(1004, "无法识别该url")
        }
    }

    private fun openIfWhiteListed(context: Context, urlString: String, function: (Int, String) -> Unit) {
        //拉配置
        val mapAccessor = ConfigCenterManager.getInstance().getModuleAccessor("Platform")
        val marketingWebUrlWhiteHost = mapAccessor.getString("MarketingWebUrlWhiteHost", "")
        // A null or empty config value keeps the previous whiteList.
        if (!marketingWebUrlWhiteHost.isNullOrEmpty()) {
            val cleanedWhiteHost = marketingWebUrlWhiteHost.replace(" ".toRegex(), "")
            // Spaces are removed before the JSON array is parsed.
            whiteList = JsonUtils.fromJsonList(cleanedWhiteHost, String::class.java)
        }
        if (whiteList.isEmpty()) {
            //默认白名单
            whiteList = ArrayList()
            whiteList.apply {
                add(".alpha.example")
                add(".beta.example")
                add(".gamma.example")
                add(".delta.example")
            }
        }
        // A string that URL cannot parse gives an empty host, which is reported as 1004.
        val host = try {
            URL(urlString).host
        } catch (e: Exception) {
            ""
        }
        if (host.isNullOrEmpty()) {
            function(1004, "无法识别该url")
            return
        }
        var isWhiteHost = false
        for (tempHost in whiteList) {
            // This is a suffix match: host "m.alpha.example" matches ".alpha.example", but
            // "alpha.example" itself does not because of the leading dot.
            if (host.endsWith(tempHost)) {
                //跳转web页面
                WebStarter.with(context).setUrl(urlString).setSource("pet").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start()
                function(0, "成功")
                isWhiteHost = true
                break
            }
        }
        // When no entry matches, nothing is opened and 1001 is reported.
        if (!isWhiteHost) {
            function(1001, "暂不支持打开该域名url")
        }
    }

}
