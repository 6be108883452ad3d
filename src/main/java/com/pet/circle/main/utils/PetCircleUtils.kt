/*
 * Groups stateless helpers for the pet-circle feed. They read the signed-in user's details from a
 * named preference store and the token from the database accessor. They turn timestamps and counts
 * into short Chinese labels and append image-processing query parameters to image and video URLs.
 * They also map an integer circle type to the source, scene and view codes that go with requests.
 * The string from getAdSource can be passed to getCommentSource, which turns known strings into
 * short codes and returns unknown ones unchanged.
 */
package com.pet.circle.main.utils

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.entity.PetCircleFeedListRecord
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object PetCircleUtils {
    /**
     * The three user getters read the same named preference store, each with its own key.
     */
    fun userName(context: Context): String? {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
    }

    fun userId(context: Context): String? {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    fun userAvatarUrl(context: Context): String? {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_avatar_info")
    }

    fun userToken():String?{
         // The token comes from the database accessor, not from the preference store that the
         // other user getters read.
         return DBAccessor.getInstance().getUserAccessor().getToken()
    }
    /**
     * 将时间戳转换为时间
     */
    fun convertCreateTime(createTime: Long?): String {
        if (createTime == null) return "";
        // Gives the milliseconds elapsed since createTime; a future timestamp makes this negative
        // and so lands in the first branch.
        val c = System.currentTimeMillis() - createTime
        val minute = 60 * 1000L
        val h = minute * 60L
        val day = h * 24L
        val today3 = day * 3L
        // Branches are tried in order: under a minute, under an hour, under a day, under three
        // days, then by calendar year. Example: 150000 ms gives 2 by integer division, so "2分钟前";
        // five days ago in the current year prints only month and day.
        return when {
            c < minute -> "1分钟前"
            c < h -> "${c / minute}分钟前"
            c < day -> "${c / h}小时前"
            c < today3 -> "${c / day}天前"
            isThisYear(createTime) -> try {
                SimpleDateFormat("MM月dd日").format(Date(createTime))
            } catch (e: Exception) {
                ""
            }
            else -> try {
                SimpleDateFormat("yyyy年MM月dd日").format(Date(createTime))
            } catch (e: Exception) {
                ""
            }
        }
    }

    /**
     * 内部自定义的预览图（imageView使用）
     */
    fun convertPreImageUrl(url: String?): String? {
        if (TextUtils.isEmpty(url)) return url
        // GIF URLs keep their source format so they stay animated, and every other URL asks for
        // webp output.
        var target: String? = url?.let {
            if (it.contains(".gif")) {
                "src"
            } else {
                "webp"
            }
        }
        // When a processing parameter is already present, only the missing resize, quality and
        // format steps are appended, so values already in the URL are kept. Otherwise a full query
        // is added with width 300, auto-orient, quality 80 and the chosen format.
        return if (url?.contains("x-oss-process") == true) {
            var addStr = ""
            if (!url.contains("resize")) {
                addStr += "/resize,w_300"
            }
            if (!url.contains("quality")) {
                addStr += "/quality,q_80"
            }
            if (!url.contains("format")) {
                addStr += "/format," + target
            }

            url?.plus(addStr)
        } else {
            url + "?x-oss-process=image/resize,w_300/auto-orient,1/quality,q_80/format,$target"
        }
    }
    /**
     * 内部自定义的预览图（imageView使用）
     */
    fun convertPreUserAvatar(url: String?): String {
        // Null becomes an empty string so the helper always receives text, and the result is sized
        // 120 by 120.
        return PetOssUtils.buildResizedImageUrl(url ?: "", 120, 120)
    }

    /**
     * 通过video url 获取video poster图，图片宽高为0
     */
    fun convertPreVideoUrl(url: String?): String? {
        if (TextUtils.isEmpty(url)) return url
        // Appends a fixed snapshot request for the frame at 1000 ms in JPEG format; empty or null
        // input is returned unchanged.
        return url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,ar_auto"
    }

    private fun isThisYear(time: Long): Boolean {
        val cd: Calendar = Calendar.getInstance()
        val cd2: Calendar = Calendar.getInstance()
        val date = Date(time)
        cd2.time = date
        // Only the calendar year in the default time zone is compared, so a time on 31 December
        // counts as not this year once 1 January arrives.
        return cd.get(Calendar.YEAR) == cd2.get(Calendar.YEAR)
    }

    /**
     * 处理点赞被评论样式
     */
    fun setSpannableStringComment(beforeText: String, afterText: String): SpannableStringBuilder? {
        val s = SpannableStringBuilder(beforeText)
        // The first colour span uses EXCLUSIVE_INCLUSIVE, so it grows over afterText when that is
        // appended, while the 14 dp size span does not. The next two spans then give the appended
        // range a lighter colour at 12 dp.
        s.setSpan(ForegroundColorSpan(Color.parseColor("#ff373b3e")), 0, s.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        s.setSpan(AbsoluteSizeSpan(14, true), 0, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        s.append(afterText)
        s.setSpan(ForegroundColorSpan(Color.parseColor("#ff879099")), beforeText.length, s.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        s.setSpan(AbsoluteSizeSpan(12, true), beforeText.length, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return s
    }

    fun copyToClipBoard(context: Context, text: String,hashMap: HashMap<String, Any?>) {
        PetCircleFragment.showIssueReportDialog(hashMap)
    }

    /**
     * 粉丝从万到小数点后一位
     */
    fun getFansCount(count: Long): String? {
        // "#.0" with RoundingMode.DOWN truncates to one decimal. Example: 123456 gives 12.3456,
        // shown as "12.3万"; 10000 gives "1.0万"; counts below 10000 are shown as they are.
        val decimalFormat = DecimalFormat("#.0")
        // 小数舍去尾数
        decimalFormat.roundingMode = RoundingMode.DOWN
        return if (count < 10000) {
            "$count"
        } else if (count < 100000000) {
            decimalFormat.format(count / 10000.0) + "万"
        } else {
            decimalFormat.format(count / 100000000.0) + "亿"
        }
    }
    fun getFormatCount(count: Long): String? {
        try {
            val decimalFormat = DecimalFormat("#.0")
            var value: String?
            var target:Double = 0.0
            // 小数舍去尾数
            decimalFormat.roundingMode = RoundingMode.DOWN
            if (count < 10000) {
                value =""
                target = count.toDouble()
            }else if (count < 100000000) {
                value ="万"
                target = count / 10000.0
            }else{
                value ="亿"
                target = count / 100000000.0
            }

            val formatValue = decimalFormat.format(target)
            // The decimal is kept only when truncation leaves a non-zero first digit. Example:
            // 15000 gives "1.5", which is above 1, so "1.5万"; 10050 gives "1.0", which is not
            // above 1, so "1万". Any exception here ends in the catch, which returns the raw count.
            if (formatValue.toDouble() > target.toInt()){
                return  decimalFormat.format(target) + value
            }else{
                return "${target.toInt()}$value"
            }
        }catch (e:Exception){
          return  "$count"
        }
    }


    /**
     * Follows the same steps as getFormatCount, but the ten-thousand suffix is the letter w; the
     * hundred-million suffix stays the same.
     */
    fun getFormatWCount(count: Long): String? {
        try {
            val decimalFormat = DecimalFormat("#.0")
            var value: String?
            var target:Double = 0.0
            // 小数舍去尾数
            decimalFormat.roundingMode = RoundingMode.DOWN
            if (count < 10000) {
                value =""
                target = count.toDouble()
            }else if (count < 100000000) {
                value ="w"
                target = count / 10000.0
            }else{
                value ="亿"
                target = count / 100000000.0
            }

            val formatValue = decimalFormat.format(target)
            if (formatValue.toDouble() > target.toInt()){
                return  decimalFormat.format(target) + value
            }else{
                return "${target.toInt()}$value"
            }
        }catch (e:Exception){
            return  "$count"
        }
    }
    /**
     * 获取动态排行g
     */
    fun getFeedCount(count: Long): String? {
        // "#.00" keeps DecimalFormat's default HALF_EVEN rounding, unlike the truncating
        // formatters above. Example: 2500 gives "2.50kg", and 150000 divided by 10000 gives
        // "15.00万g".
        val df = DecimalFormat("#.00")
        return if (count < 1000) {
            "${count}g"
        } else if (count <100_000) {
            df.format(count / 1000.0f) + "kg"
        } else if (count <1000_000) {
            df.format(count / 10000.0f) + "万g"
        }else {
            df.format(count / 1000000.0f) + "吨"
        }
    }

    /**
     * 广告归因
     */
    fun getAdSource(context: Context, circleType: Int, targetUserid: String): String {

        // Type 7 is split by whether targetUserid equals the id stored in preferences. Types 8, 9,
        // 11 and 12 map to fixed strings, and any other type gets the default string.
        return when (circleType) {
            7 -> {
                if (targetUserid == userId(context)) {
                    "miaowa_app_index_rec_moment_my"
                } else {
                    "miaowa_app_index_rec_moment_its"
                }
            }
            8, 9 -> {
                "miaowa_app_index_topic_detail"
            }
            11 -> {
                "miaowa_app_index_home_page_video"
            }
            12 -> {
                "miaowa_app_index_home_page_picture"
            }
            else -> {
                "miaowa_app_index_rec_moment_tab"
            }
        }
    }

    /**
     * view 合并多次点击
     */
    fun mergeClick(vararg views: View, block: (View) -> Unit) {
        // Registers block on every passed view through clickWithTrigger; an empty vararg registers
        // nothing.
        views.forEach {
            it.clickWithTrigger { 
                block(it)
            }
        }
    }

    /**
     * 点赞、转发数量转换
     */
    fun likeCountConvert(count:Long?):String{
        // "0.#" with truncation drops a trailing zero. Example: 15000 gives "1.5万" and 10050 gives
        // "1万"; null shows "0".
        val decimalFormat = DecimalFormat("0.#")
        // 小数舍去尾数
        decimalFormat.roundingMode = RoundingMode.DOWN
        return if (count == null){
            "0"
        }else if (count < 10000) {
            "$count"
        }
        else {
            decimalFormat.format(count / 10000.0) + "万"
        }
    }


    /**
     * Maps the getAdSource strings, plus a group-chat string, to short codes. The "its" string and
     * any unknown value are returned as given.
     */
    fun getCommentSource(adSource: String) = when (adSource) {
        "miaowa_app_index_rec_moment_tab" -> {
            "1"
        }
        "miaowa_app_index_home_page_video", "miaowa_app_index_home_page_picture" -> {
            "2"
        }
        "miaowa_app_index_topic_detail" -> {
            "3"
        }
        "miaowa_app_index_group_chat" -> {
            "4"
        }

        "miaowa_app_index_rec_moment_my" -> {
            "5"
        }

        else -> adSource
    }

    //获取话题ID集合
    fun getTopicIdList(entity: PetCircleFeedListRecord): ArrayList<String>{
        // A topic without an id adds an empty string, so positions still match topicList; a null
        // topicList gives an empty list.
        var resultList = arrayListOf<String>()
        entity.topicList?.forEach {
            resultList.add(it.id ?:"")
        }
        return resultList
    }

    fun isFromLiveVideoOrPic(circleType: Int?): Boolean {
        return circleType == 12 || circleType == 11
    }

    /**
     * Unlisted types give an empty string. getViewType below maps the same types, except that 7 is
     * split by isHost and 8 or 9 become "5".
     */
    fun getCliSource(circleType: Int): String = when (circleType) {
        5 -> "1"
        6 -> "2"
        7 -> "3"
        8, 9 -> "4"
        14 -> "6"
        else -> ""
    }


    fun getViewType(circleType: Int, isHost: Boolean): String = when (circleType) {
        5 -> "1"
        6 -> "2"
        7 -> if (isHost) "3" else "4"
        8, 9 -> "5"
        14 -> "6"
        else -> ""
    }

    /**
     * srcW & dstW计算高度
     */
    fun getDstHeight(srcWidth: Int, dstWidth: Int, srcHeight: Int) = if (srcWidth > dstWidth) {
        // Both branches compute srcHeight × dstWidth / srcWidth, so the aspect ratio is kept, and
        // toInt truncates the result. Example: 1080×1920 fitted to width 540 gives a ratio of 2
        // and a height of 960. A zero srcWidth makes the float result infinite, which toInt clamps
        // to Int.MAX_VALUE.
        val zoomRadio = srcWidth.toFloat() / dstWidth.toFloat()
        srcHeight / zoomRadio
    } else {
        (dstWidth.toFloat() / srcWidth.toFloat() * srcHeight)
    }.toInt()
    /**
     * Works like getDstHeight with the axes swapped, giving srcWidth × dstHeight / srcHeight
     * truncated to Int.
     */
    fun getDstWidth(srcHeight: Int, dstHeight: Int, srcWidth: Int) = if (srcHeight > dstHeight) {
        val zoomRadio = srcHeight.toFloat() / dstHeight.toFloat()
        srcWidth / zoomRadio
    } else {
        (dstHeight.toFloat() / srcHeight.toFloat() * srcWidth)
    }.toInt()


    /**
     * Any type other than 7, 8 or 9 gets the last string.
     */
    fun getFrom(circleType: Int) = when (circleType) {
        7 -> "app_miaowa_mine"
        8, 9 -> "miaowa_topic"
        else -> "miaowa_app_friends"
    }

    fun getSceneSource(circleType: Int): String {
        // Unlisted types give "-1", not the empty string that getCliSource and getViewType return.
        val result =  when (circleType) {
            5, 6 -> "1"
            7 -> "5"
            8, 9 -> "3"

            else -> "-1"

        }
        return result
    }
}
