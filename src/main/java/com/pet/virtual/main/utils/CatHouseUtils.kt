/*
 * Formatting and display helpers for the cat house screens. Feed weights are scaled into display
 * units, text views are animated toward a number, and the clock decides day or night. A
 * once-per-day launch flag is kept in shared preferences, user pages are opened through
 * WebStarter, and a cat category plus stage is mapped to an image resource.
 * transitionWeightToNumber returns an Int below 1000 and a two-decimal BigDecimal above that,
 * which startNumberDanceAnimation then shows with zero or two decimals. The only shared state is
 * dayLightTimer, which each timerDayLight call replaces.
 */
package com.pet.virtual.main.utils

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.util.WebStarter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

object CatHouseUtils {

    /**
     * Holds the last timer started by timerDayLight, so the next call can cancel it first and keep
     * at most one alive; it is null until the first call.
     */
    private var dayLightTimer: Timer? = null

    //克重策划
    fun transitionWeightToString(feedCount: Int): String {
        // Picks a divisor by range and truncates to two decimals with RoundingMode.DOWN, never
        // rounding up: 999 gives "999克", 1500 gives "1.50千克", 123456 gives "12.34万克" and 2500000
        // gives "2.50顿". Negative counts stay in the first branch unchanged.
        return if (feedCount < 1000) {
            "${feedCount}克"
        } else if (1000 <= feedCount && feedCount <= 99999) { //显示克数，两位小数
            BigDecimal(feedCount).divide(
                BigDecimal(1000), 2, RoundingMode.DOWN
            ).toString() + "千克"
        } else if (100000 <= feedCount && feedCount <= 999999) {
            BigDecimal(feedCount).divide(
                BigDecimal(10000), 2, RoundingMode.DOWN
            ).toString() + "万克"
        } else {
            BigDecimal(feedCount).divide(
                BigDecimal(1000000), 2, RoundingMode.DOWN
            ).toString() + "顿"
        }
    }

    //克重策划
    fun transitionWeightToNumber(feedCount: Int): Number {
        // Uses the same ranges and divisors as transitionWeightToString but returns the value
        // itself, for example 1500 becomes 1.50. The runtime type matters: an Int below 1000
        // animates with no decimals, and a BigDecimal animates with two.
        val num = if (feedCount < 1000) {
            feedCount
        } else if (1000 <= feedCount && feedCount <= 99999) { //显示克数，两位小数
            BigDecimal(feedCount).divide(
                BigDecimal(1000), 2, RoundingMode.DOWN
            )
        } else if (100000 <= feedCount && feedCount <= 999999) {
            BigDecimal(feedCount).divide(
                BigDecimal(10000), 2, RoundingMode.DOWN
            )
        } else {
            BigDecimal(feedCount).divide(
                BigDecimal(1000000), 2, RoundingMode.DOWN
            )
        }
        return num
    }

    /**
     * 当前是否为白天（8点至21点）
     */
    fun isDayLight(): Boolean {
        // Reads the hour as 00 to 23 in the default time zone. The range 8..21 is inclusive, so
        // 21:59 counts as day and 22:00 does not.
        val hour = SimpleDateFormat("HH").format(Date())
        val curHour = Integer.parseInt(hour)
        return curHour in 8..21
    }

    /**
     * 定时器：每天晚上22:26:00
     */
    fun timerDayLight() {
        // Targets 22:26:00 of the current day. If that time has already passed, Timer runs the
        // task at once instead of waiting for tomorrow.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 22
        calendar[Calendar.MINUTE] = 26
        calendar[Calendar.SECOND] = 0
        val date = calendar.time

        dayLightTimer?.cancel()
        val mTimer = Timer()
        dayLightTimer = mTimer
        // 86400000 ms is 24 hours, so the task repeats every day at a fixed rate after the first
        // run.
        mTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
            }
        }, date, 86400000L)
    }

    /**
     * 数字跳动动画
     */
    fun TextView.startNumberDanceAnimation(
        number: Number,
        duration: Long,
        callBack: (String) -> Unit
    ) {
        // An exception thrown while building or starting the animator is only printed, and the
        // text is left as it was.
        try {
            // Animates a float from 0 up to number. Each frame is formatted, written to this
            // TextView and passed to callBack, so callers receive every intermediate string as
            // well as the final one.
            val valueAnimator: ValueAnimator =
                ValueAnimator.ofFloat(0f, number.toFloat())
                    .setDuration(duration)

            // Float and BigDecimal arguments get two decimals. Int values get none, so
            // 12.34 passed as a BigDecimal ends on "12.34".
            val endValueStr = if (number is Float || number is BigDecimal) "2" else "0"
            // Builds a format such as "%1$01.2f", which prints the first argument at least one
            // character wide with the chosen decimals. String.format uses the default locale, so
            // the decimal separator can vary.
            val format = "%1\$01.${endValueStr}f"
            //加速动画,数字越来越不动
            valueAnimator.interpolator = AccelerateInterpolator()
            // With AccelerateInterpolator the number changes slowly at first and fastest near the
            // end.
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                val value = String.format(format, animation.animatedValue)
                text = value
                callBack.invoke(value)
            }
            valueAnimator.start()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun TextView.startNumberDanceAnimationIntValue(
        from: Int,
        to: Int,
        duration: Long,
        callBack: (String) -> Unit
    ) {

        // Animates the absolute distance 0..chaValue and maps each frame back relative to from, so
        // one increasing animator serves both directions. For from 10 and to 4, chaValue is 6 and
        // the view shows 10, 9 … 4. The difference must fit in an Int.
        val chaValue = if (to < from) {
            from - to
        } else {
            to - from
        }

        //true: from > to（数值递减） false: from <= to
        val valueBoolean = to < from
        val valueAnimator: ValueAnimator =
            ValueAnimator.ofInt(0, chaValue).setDuration(duration.toLong())

        valueAnimator.interpolator = AccelerateInterpolator()

        // ofInt can report the same integer on several frames, and lastNum skips those repeats so
        // the text and callBack update once per distinct value. Starting at -1 lets the first
        // value 0, meaning from itself, through.
        var lastNum = -1
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val animatedValue: Int = animation.animatedValue as Int
            if (lastNum == animatedValue) {
                return@addUpdateListener
            }
            lastNum = animatedValue
            val value =
                if (valueBoolean) {
                    from - animatedValue
                } else {
                    from + animatedValue
                }
            text = "${value}"
            callBack.invoke("${value}")

        }
        valueAnimator.start()
    }


    /**
     * 今日第一次启动APP
     */
    fun isTodayFirstStartApp(context: Context): Boolean {
        // Compares today's yyyy-MM-dd with the stored date. On a mismatch it stores today before
        // returning true, so two calls on the same day give true and then false.
        try {
            val sharedPreferences =
                context.getSharedPreferences("NB_TODAY_FIRST_START_APP", Context.MODE_PRIVATE)
            //获取上次记录的启动APP日期
            val startAppTime = sharedPreferences.getString("startAppTime", "2020-01-08")
            val curTime = SimpleDateFormat("yyyy-MM-dd").format(Date())
            //今日第一次
            if (!TextUtils.isEmpty(
                    curTime
                ) && !TextUtils.isEmpty(startAppTime) && startAppTime != curTime) {
                val edit = sharedPreferences.edit()
                //保存当前日期为打开APP日期
                edit.putString("startAppTime", curTime).commit()
                return true
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.d("", "今日首次启动APP,获取异常：$e")
            // On any exception it reports a first start rather than suppressing one.
            return true
        }
    }


    /**
     *用户主态
     */
    fun startUserMPass(context: Context?, isHostMode: Boolean, targetUserID: String) {
        // Host mode opens the fixed route as it is. Otherwise the same route is formatted with
        // targetUserID in place of %s. context goes straight to WebStarter.
        if (isHostMode) {
            WebStarter.with(context)
                .url("petapp://pet-app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/app-my-cat/app-my-cat")
                .start()

        } else {
            val route =
                "petapp://pet-app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/app-my-cat/app-my-cat?otherUserId=%s"
            WebStarter.with(context).url(String.format(route, targetUserID)).start()
        }
    }

    /**
     * 获取不同家族的 猫 img 状态
     */
    fun searchCatStateBg(categoryName: String?, stage: Int?): Int {

        // Each known category maps stages 1 to 14 to its own image and stage 15 to the shared
        // ic_cat_full_15. A null or unknown category, a null stage, or a stage outside 1..15 falls
        // through to shorthair_01.
        when (categoryName) {
            "狸花" -> {
                when (stage) {
                    1 -> return R.mipmap.pear_01
                    2 -> return R.mipmap.pear_02
                    3 -> return R.mipmap.pear_03
                    4 -> return R.mipmap.pear_04
                    5 -> return R.mipmap.pear_05
                    6 -> return R.mipmap.pear_06
                    7 -> return R.mipmap.pear_07
                    8 -> return R.mipmap.pear_08
                    9 -> return R.mipmap.pear_09
                    10 -> return R.mipmap.pear_10
                    11 -> return R.mipmap.pear_11
                    12 -> return R.mipmap.pear_12
                    13 -> return R.mipmap.pear_13
                    14 -> return R.mipmap.pear_14
                    15 -> return R.mipmap.ic_cat_full_15
                }
            }

            "美短" -> {
                when (stage) {
                    1 -> return R.mipmap.shorthair_01
                    2 -> return R.mipmap.shorthair_02
                    3 -> return R.mipmap.shorthair_03
                    4 -> return R.mipmap.shorthair_04
                    5 -> return R.mipmap.shorthair_05
                    6 -> return R.mipmap.shorthair_06
                    7 -> return R.mipmap.shorthair_07
                    8 -> return R.mipmap.shorthair_08
                    9 -> return R.mipmap.shorthair_09
                    10 -> return R.mipmap.shorthair_10
                    11 -> return R.mipmap.shorthair_11
                    12 -> return R.mipmap.shorthair_12
                    13 -> return R.mipmap.shorthair_13
                    14 -> return R.mipmap.shorthair_14
                    15 -> return R.mipmap.ic_cat_full_15
                }
            }
            "蓝猫" -> {
                when (stage) {
                    1 -> return R.mipmap.blue_01
                    2 -> return R.mipmap.blue_02
                    3 -> return R.mipmap.blue_03
                    4 -> return R.mipmap.blue_04
                    5 -> return R.mipmap.blue_05
                    6 -> return R.mipmap.blue_06
                    7 -> return R.mipmap.blue_07
                    8 -> return R.mipmap.blue_08
                    9 -> return R.mipmap.blue_09
                    10 -> return R.mipmap.blue_10
                    11 -> return R.mipmap.blue_11
                    12 -> return R.mipmap.blue_12
                    13 -> return R.mipmap.blue_13
                    14 -> return R.mipmap.blue_14
                    15 -> return R.mipmap.ic_cat_full_15
                }
            }
            "金吉拉" -> {
                when (stage) {
                    1 -> return R.mipmap.chi_01
                    2 -> return R.mipmap.chi_02
                    3 -> return R.mipmap.chi_03
                    4 -> return R.mipmap.chi_04
                    5 -> return R.mipmap.chi_05
                    6 -> return R.mipmap.chi_06
                    7 -> return R.mipmap.chi_07
                    8 -> return R.mipmap.chi_08
                    9 -> return R.mipmap.chi_09
                    10 -> return R.mipmap.chi_10
                    11 -> return R.mipmap.chi_11
                    12 -> return R.mipmap.chi_12
                    13 -> return R.mipmap.chi_13
                    14 -> return R.mipmap.chi_14
                    15 -> return R.mipmap.ic_cat_full_15
                }
            }
            "金渐层" -> {
                when (stage) {
                    1 -> return R.mipmap.golden_01
                    2 -> return R.mipmap.golden_02
                    3 -> return R.mipmap.golden_03
                    4 -> return R.mipmap.golden_04
                    5 -> return R.mipmap.golden_05
                    6 -> return R.mipmap.golden_06
                    7 -> return R.mipmap.golden_07
                    8 -> return R.mipmap.golden_08
                    9 -> return R.mipmap.golden_09
                    10 -> return R.mipmap.golden_10
                    11 -> return R.mipmap.golden_11
                    12 -> return R.mipmap.golden_12
                    13 -> return R.mipmap.golden_13
                    14 -> return R.mipmap.golden_14
                    15 -> return R.mipmap.ic_cat_full_15
                }
            }
        }
        return R.mipmap.shorthair_01
    }

}
