/*
 * Fetches a slide-captcha puzzle and submits the user's slider offset for validation, reporting
 * each outcome through callbacks on the caller's coroutine. getSwipeCaptcha decodes the background
 * and slice images and, only when both decode, stores the returned challenge in a companion field
 * shared by every caller in the process. checkSwipeCaptcha later sends that stored challenge with
 * the offset, so a successful fetch must come first for a challenge to be sent. The check also
 * attaches a risk-control sid kept in named shared preferences and regenerated once it is more
 * than three calendar days old. The shorter overloads forward null for the captcha id or client
 * id.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.net.datasource.SwipeCaptchaService

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.launch

class SwipeCaptchaHelper {

    companion object {

        private const val SP_RISK_CONTROL = "sp_risk_control"

        private const val KEY_SP_RISK_CONTROL_SID = "key_sp_risk_control_sid"

        private const val KEY_SP_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"

        /**
         * Stays null until the first fetch in which both images decode, and a check does not clear
         * it, so repeated checks resend the same challenge.
         */
        private var lastSuccessChallenge: String? = null

        /**
         * A null phone, hash or captcha id leaves that request field unset, and the callbacks run
         * inside the launched coroutine.
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            phone: String?,
            fingerPrintHash: String?,
            captchaId: String?,
            onSuccess: (fullBitmap: Bitmap, sliceBitmap: Bitmap, sliceOffsetY: Int) -> Unit,
            onFailed: (code: Int, message: String) -> Unit,
        ) {
            coroutine.launch {
                val service = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val request = SlideCaptchaRequest()
                phone?.let {
                    request.userMobile = it
                }
                fingerPrintHash?.let {
                    request.deviceHash = it
                }
                captchaId?.let {
                    request.captchaId = it
                }
                val response = service.getSwipeCaptcha(request).awaitHiResponse()
                // On a failed response, the server's code and msg go straight to onFailed, whether
                // or not the activity is still open.
                if (!response.isSuccess) {
                    onFailed.invoke(response.code, response.msg)
                } else {
                    // If the activity is judged closed, the coroutine returns without invoking
                    // either callback, so the caller gets no result.
                    if (SwipeCaptchaUtils.checkActivityClose(mContext)) return@launch
                    val data = response.data
                    val full = data.bg
                    val slice = data.slice
                    if (full == null || slice == null) {
                        // -9999 with an empty message means the background or slice image was
                        // missing or failed to decode.
                        onFailed.invoke(-9999, "")
                        return@launch
                    }
                    // Both images are decoded before either result is checked.
                    val fullBitmap = SwipeCaptchaUtils.getBitmap(full, coroutine)
                    val sliceBitmap = SwipeCaptchaUtils.getBitmap(slice, coroutine)
                    // If either image fails to decode, the failure callback runs and the previous
                    // challenge is kept.
                    if (fullBitmap != null && sliceBitmap != null) {
                        lastSuccessChallenge = data.challenge
                        // The response's offsetY is passed through unchanged as sliceOffsetY.
                        onSuccess.invoke(fullBitmap, sliceBitmap, data.offsetY)
                    } else {
                        onFailed.invoke(-9999, "")
                    }
                }
            }
        }

        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            phone: String?,
            fingerPrintHash: String?,
            onSuccess: (fullBitmap: Bitmap, sliceBitmap: Bitmap, sliceOffsetY: Int) -> Unit,
            onFailed: (code: Int, message: String) -> Unit,
        ) {
            getSwipeCaptcha(mContext, coroutine, phone, fingerPrintHash, null, onSuccess, onFailed)
        }

        /**
         * mContext may be null here, and then no sid is sent.
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity?,
            coroutine: CoroutineSupport,
            inputPhone: String?,
            fingerPrintHash: String?,
            clientId: String?,
            xOffset: Int,
            onSuccess: () -> Unit,
            onFailed: (code: Int, message: String) -> Unit,
        ) {
            coroutine.launch {
                val service = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val request = SendCodeV3Request()
                inputPhone?.let {
                    request.userMobile = it
                }
                // The offset is sent as its decimal string, for example 137 becomes "137".
                request.track = xOffset.toString()
                fingerPrintHash?.let {
                    request.deviceHash = it
                }
                clientId?.let {
                    request.clientId = it
                }
                lastSuccessChallenge?.let {
                    request.challenge = it
                }
                // The sid is looked up, and possibly created or renewed, on every check.
                request.sid = getRiskControlSid(mContext)
                val response = service.sendCodeV3(request).awaitHiResponse()
                // A successful response can still be a rejected slide: only data.success == 1
                // passes, and any other value, such as 0, is reported as code 2003 with the
                // server's msg.
                if (response.isSuccess) {
                    val success = response.data.success
                    if (success == 1) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke(2003, response.msg)
                    }
                } else {
                    onFailed.invoke(response.code, response.msg)
                }
            }
        }

        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            inputPhone: String?,
            fingerPrintHash: String?,
            xOffset: Int,
            onSuccess: () -> Unit,
            onFailed: (code: Int, message: String) -> Unit,
        ) {
            checkSwipeCaptcha(mContext, coroutine, inputPhone, fingerPrintHash, null, xOffset, onSuccess, onFailed)
        }

        /**
         * 获取风控sid
         * 有效期为三天
         */
        internal fun getRiskControlSid(context: Context?): String? {
            // A null context returns null before shared preferences are touched.
            if (context == null) return null

            val sp = SPHandle.getNamed(context, SP_RISK_CONTROL)
            var sid = sp.getString(KEY_SP_RISK_CONTROL_SID)
            val now = System.currentTimeMillis()
            // The timestamp is written only when a sid is created, so its age counts from
            // creation, not last use. A stored time read as the 0L default is decades away and
            // forces a new sid.
            if (sid != null) {
                val dateTime = sp.getLongOrDefault(KEY_SP_RISK_CONTROL_SID_TIME, 0L)
                val datesDiff = abs(dateCompare(dateTime))
                // The abs check also catches stored times in the future. For example, a sid stored
                // on day D is reused through D+3 and replaced on D+4.
                if (datesDiff > 3) {
                    // 超过三天，重新产生sid
                    sid = UUID.randomUUID().toString().replace("-", "")
                    sp.putString2(KEY_SP_RISK_CONTROL_SID, sid)
                    sp.putLong2(KEY_SP_RISK_CONTROL_SID_TIME, now)
                }
            } else {
                // 未产生sid，产生之
                sid = UUID.randomUUID().toString().replace("-", "")
                sp.putString2(KEY_SP_RISK_CONTROL_SID, sid)
                sp.putLong2(KEY_SP_RISK_CONTROL_SID_TIME, now)
            }
            return sid
        }

        /**
         * Returns the stored day minus today in whole days. Each instant is formatted as
         * yyyy-MM-dd in the default locale and time zone and then parsed back, which truncates it
         * to local midnight before the difference is taken.
         */
        private fun dateCompare(time: Long): Int {
            val dateDiff: Long
            try {
                val s = SimpleDateFormat()
                val date: Date? = Date(time)
                s.applyPattern("yyyy-MM-dd")
                val date1: Date? = s.parse(s.format(date))
                val date2: Date? = s.parse(s.format(Date()))
                // Across a daylight-saving change, two midnights can be 23 hours apart. The
                // rounding below still gives one day, since 23/24 ≈ 0.96 rounds to 1.
                dateDiff = (date1 as Date).time - (date2 as Date).time
            } catch (e: ParseException) {
                e.printStackTrace()
                // A parse failure returns 0, so the caller treats the stored sid as current and
                // keeps it.
                return 0
            }
            // 86,400,000 ms per day, which fits in an Int. The division rounds to the nearest day.
            return Math.round(dateDiff.toDouble() / (1000 * 60 * 60 * 24)).toInt()
        }
    }

}
