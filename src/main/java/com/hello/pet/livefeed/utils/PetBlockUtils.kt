/*
 * Provides stateless helpers for the pet feed screens. They read share info from named preferences
 * and format relative times, durations and large counts. They append storage-side image and video
 * processing parameters to URLs and reverse-geocode coordinates into text. They measure the
 * navigation bar and grid column width, build two-tone text and gate the publish page behind a
 * login check. The only state kept anywhere is throttleClick's last-click timestamp, stored in
 * each View's tag.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.repo.response.PetChallengeTopicInfo
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIHelper
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object PetBlockUtils {
    /**
     * Both getters read the same "sp_miaowa_shareinfo" preference file and can return null.
     */
    fun getMiaowaId(context: Context): String? {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    fun getMiaowaNickname(context: Context): String? {
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
    }

    /**
     * 对多个View设置防抖点击事件。
     * @param views 需要设置的View数组。
     * @param block 点击事件的处理逻辑。
     */
    fun mergeClick(vararg views: View, block: (View) -> Unit) {
        // Attaches the same block to every view through clickWithTrigger; the block receives
        // whichever view was clicked.
        views.forEach { view ->
            view.clickWithTrigger {
                block(it)
            }
        }
    }

    /**
     * Returns an empty string for null. Integer division truncates each unit: 90 000 ms gives
     * "1分钟前", 7 200 000 gives "2小时前", and from 259 200 000 ms (three days) on, a date is shown.
     * Timestamps in the future give a negative elapsed value and fall into the first branch.
     */
    fun formatRelativeTime(timeStampInMillis: Long?): String {
        var formatted = "";
        if (timeStampInMillis == null) return formatted
        val currentMillis = System.currentTimeMillis()
        val elapsedMillis = currentMillis - timeStampInMillis
        when {
            elapsedMillis < 60000 -> return "1分钟前"
            elapsedMillis < 3600000 -> return "${elapsedMillis / 60000}分钟前"
            elapsedMillis < 86400000 -> return "${elapsedMillis / 3600000}小时前"
            elapsedMillis < 259200000 -> return "${elapsedMillis / 86400000}天前"
            else -> {
                try {
                    // The year is left out for dates in the current year. A formatting exception
                    // leaves the result empty.
                    val sdf = SimpleDateFormat(if (isSameYear(timeStampInMillis)) "MM月dd日" else "yyyy年MM月dd日")
                    formatted =  sdf.format(Date(timeStampInMillis))
                } catch (e: Exception) {
                }
            }
        }
        return formatted
    }

    /**
     * GIFs keep their source format ("src"); everything else asks for webp. Example:
     * "a.jpg?x-oss-process=image/resize,w_100" becomes "...resize,w_100/format,webp", while a URL
     * that already contains "format" anywhere is returned unchanged.
     */
    fun appendImageFormat(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        val format = if (url?.contains(".gif") == true) {
            "src"
        } else {
            "webp"
        }
        return if (url?.contains("x-oss-process") == true) {
            "$url${if (!url.contains("format")) "/format,$format" else ""}"
        } else {
            "$url?x-oss-process=image/format,$format"
        }
    }

    fun appendVideoSnapshot(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // Appends a query that asks the storage service for a JPEG frame of the video; the URL is
        // assumed to have no query yet.
        return "$url?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,ar_auto"
    }

    fun thumbnailUrl(url: String?): String? {
        if (url == null) return null
        // Resizes to 120 by 120 through PetOssUtils; null passes through.
        return PetOssUtils.buildResizedImageUrl(url, 120, 120)
    }

    private fun isSameYear(timeStampInMillis: Long): Boolean {
        val currentCalendar = Calendar.getInstance()
        val targetCalendar = Calendar.getInstance().apply { time = Date(timeStampInMillis) }
        return currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    fun formatDuration(seconds: Long): String {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return "${padTwoDigits(minutes)}:${padTwoDigits(remainingSeconds)}"
    }

    private fun padTwoDigits(value: Long): String {
        return if (value < 10) "0$value" else "$value"
    }

    /**
     * Geocoder.getFromLocation blocks while it looks the address up. An IO failure or an empty
     * result gives "". Otherwise the first address's locality is followed by all its address lines
     * joined without separators.
     */
    fun reverseGeocode(context: Context, latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(context, Locale.getDefault())
        var addressList: List<Address>? = null
        try {
            addressList = geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var detailAddress: String? = ""
        if (addressList.isNullOrEmpty()) return ""
        val address = addressList!![0]
        detailAddress += "countryName = " + address.countryName
        Log.i("", detailAddress)
        detailAddress = address.locality
        Log.i(
            "TAG",
            "locality = $detailAddress"
        )
        var addressLine = ""
        var i = 0
        // Reads address lines from index 0 until getAddressLine returns null.
        while (address.getAddressLine(i) != null) {
            addressLine += address.getAddressLine(i)
            Log.i(
                "TAG",
                "addressLine = $addressLine"
            )
            i++
        }
        return detailAddress+addressLine
    }

    fun getNavigationBarHeight(context: Context): Int {
        // Looks up the system's navigation_bar_height dimension; returns 0 when the resource is
        // not defined.
        val resourceId =  context.resources.getIdentifier("navigation_bar_height","dimen","android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun getColumnWidth(context: Context?): Int {
        // A null context gives 0. Otherwise the screen width minus the horizontal padding is split
        // into three columns by integer division; for example (1080 - 48) / 3 = 344.
        val screenWidth = context?.let { ScreenUtils.getScreenWidth(it) } ?: return 0
        val horizontalPadding = context.let { ScreenUtils.getHorizontalPadding(it) }
        return (screenWidth - horizontalPadding) / (3)
    }

    fun formatCount(count: Float): String {
        // Only counts above 10000 are shown in 万 with two decimals, so 12345 gives "1.23万" and
        // exactly 10000 gives "10000". Smaller counts drop their fraction.
        return if(count > 10000) {
            String.format("%.2f万", count / 10000)
        } else count.toInt().toString()
    }

    /**
     * 双色tips
     */
    fun buildTwoToneText(
        beforeText: String,
        afterText: String
    ): SpannableStringBuilder {
        val text = SpannableStringBuilder(beforeText)
        // Spans are set on the first part before append. Its EXCLUSIVE_INCLUSIVE color span
        // therefore stretches over the appended text, and the later gray span is what colors the
        // second part. The INCLUSIVE_EXCLUSIVE size spans do not grow on append. Sizes are in dp
        // because the flag is true.
        text.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff373b3e")),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        text.setSpan(
            AbsoluteSizeSpan(14, true),
            0,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text.append(afterText)
        text.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff879099")),
            beforeText.length,
            text.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        text.setSpan(
            AbsoluteSizeSpan(12, true),
            beforeText.length,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return text
    }

    /**
     * 前往发布页面
     */
    fun goToPublishPage(context: Context, challengeTopic: PetChallengeTopicInfo?) {
        // The route is built inside the callback given to PetCircleUIHelper.checkUserLogin. A null
        // topic sends empty strings for the topic and its id.
        PetCircleUIHelper.checkUserLogin(context) {
            HelloRouter.createPathRequest(context, "/pet/publish")
                .putExtra("pet_enjoy_topic", challengeTopic?.topic ?: "")
                .putExtra("pet_enjoy_topic_id", challengeTopic?.id ?: "")
                .putExtra("from", "miaowa_challengetopic")
                .putExtra("sceneSource", "7")
                .putExtra("pet_topic_challenge", true)
                .start()
        }
    }

    /**
     * 防抖点击
     */
    fun throttleClick(v: View?, interval: Long = 500L, click: (View) -> Unit) {
        // The last-click time is kept in the view's own tag, so each view is throttled on its own;
        // the -1 default lets the first click through. With the 500 ms default, clicks at t and
        // t+300 run only once. A dropped click does not update the stored time, so a click at
        // t+600 runs.
        if (v == null) {
            return
        }
        val lastClickTime = v.getTag(R.id.tag_key_timestamp) as? Long ?: -1L
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > interval) {
            v.setTag(R.id.tag_key_timestamp, currentTime)
            click(v)
        }
    }

    /**
     * Null ids are added as "", so the list keeps one entry per topic, in the same order.
     */
    fun getTopicIds(feedDetail: PetUserFeedDetail?): ArrayList<String> {
        val list = arrayListOf<String>()
        feedDetail?.topicList?.forEach {
            list.add(it.id ?: "")
        }
        return list
    }
}
