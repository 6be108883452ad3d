/*
 * Routes bridge calls registered under the "pet" service name to native helpers for calendar
 * alarms, reward videos, subscription payment, image sharing, saving media, audio playback,
 * notification checks and permission checks. doAction reads the "method" string from params and
 * dispatches through a when, replying through the callback with a JSONObject built by
 * errorMessage, successMessage or the helper being called. Several branches never invoke the
 * callback, so the caller cannot rely on a reply for every method. Any exception not caught by an
 * inner try block becomes an error reply in the outer catch.
 */
package com.cynorex.bifrost.main

import android.app.Activity
import android.graphics.Bitmap
import com.alibaba.fastjson.JSONObject
import com.hello.pet.reward.PetRewardInstance
import com.hello.pet.support.share.WxShareUtil
import com.hello.pet.support.ubt.PetCommonUbt
import com.hello.pet.support.utils.AlarmUtil
import com.hello.pet.support.utils.PetPayUtils
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.logger.Logger
import com.pet.business.utils.MediaUtils
import com.pet.business.utils.SystemNoticeHelperOld
import com.pet.virtual.main.PetUserCenterFragment
import com.yanzhenjie.permission.AndPermission

@BifrostService(name = "pet")
class MPassPetService : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing or non-string "method" becomes an empty string, which matches no branch
            // and so gets an error reply from the else case.
            val method = params["method"] as? String ?: ""
            Logger.debugWithTag("连续包月", "$method----MPassPetService---${JSONObject.toJSON(params)}")
            when (method) {
                "hasCalendarPermission" -> callback(AlarmUtil.checkCalendarPermission(context))

                "requestCalendarPermission" -> AlarmUtil.requestCalendarPermission(context, callback)

                "setCalendarAlarms" -> {
                    // Kotlin's toString on a null value yields the text "null", so a request
                    // without "alarms" passes the string "null" rather than failing here.
                    val actions: String = params["alarms"].toString()
                    // The first extra lambda records a tracking event through PetCommonUbt.
                    AlarmUtil.addCalendarAlarms(context, actions, callback, {
                        PetCommonUbt.openCalendarOtherTrack(context)
                    }, {

                    })
                }

                "goToAppSetting" -> {
                    AlarmUtil.openAppSettings(context)
                }

                "showRewardView" -> {
                    var slotCodeId = params.getString("slotId")
                    if (slotCodeId.isNullOrEmpty()) {
                        // A missing or empty "slotId" falls back to this fixed slot id.
                        slotCodeId = "953201730"
                    }
                    // When no reward instance can be obtained, the error reply is sent and the
                    // call returns.
                    val instance = PetRewardInstance.getOrCreateVideo(slotCodeId) ?: return callback(errorMessage())
                    // The reward instance takes over the callback, so no reply is sent from this
                    // branch itself.
                    instance.handleRequest(context, params, callback)
                }

                "refreshMinePage" -> {
                    PetUserCenterFragment.setNeedRefreshData(true)
                }

                "getMonthlySubscriptionCard" -> {
                    // An exception while reading parameters or starting payment is caught here, so
                    // the outer handler sends no error reply for it.
                    try {
                        val payParams = PetPayUtils.PayParams()
                        payParams.payKey = params.getString("payKey")
                        payParams.price = params.getString("price")
                        payParams.type = params.getString("type")
                        payParams.actionOrigin = params.getString("actionOrigin")
                        // sourceType is the only field given a default; the other fields are
                        // assigned whatever getString returns, including null.
                        payParams.sourceType = params.getString("sourceType") ?: ""
                        PetPayUtils.payWithSign(
                            context,
                            payParams
                        ) { code: Int?, msg: String? ->
                            val jsonObject = JSONObject()
                            // The payment result code and message are forwarded unchanged, and
                            // either may be null.
                            jsonObject["code"] = code
                            jsonObject["msg"] = msg
                            callback(jsonObject)
                        }
                    } catch (e: Exception) {
                    }
                }

                "shareImgToWeChat" -> {
                    val type = params.getString("type")
                    val imgUrl = params.getString("imgUrl")
                    if (type.isNullOrEmpty()) {
                        callback(errorMessage())
                    } else {
                        // Image loading and the share call are started on the UI thread.
                        context.runOnUiThread {
                            WxShareUtil.loadImage(context, imgUrl) bitmap@{ wxBitmap: Bitmap? ->
                                if (wxBitmap == null) {
                                    // A failed image load gets an error reply; a successful share
                                    // sends no reply at all.
                                    callback(errorMessage())
                                    return@bitmap
                                }

                                // Type "0" shares to the timeline; any other non-empty value, for
                                // example "1", shares to a session.
                                if (type == "0") {
                                    WxShareUtil.sharePicToTimeline(context, wxBitmap)
                                } else {
                                    WxShareUtil.sharePicToSession(context, wxBitmap)
                                }
                            }
                        }
                    }
                }

                "savePictureToAlbum" -> {
                    // A fresh MPassUtilService is built per call around this request's callback,
                    // which it uses to reply.
                    MPassUtilService(callback).savePicture(context, params)
                }

                "saveVideoToAlbum" -> {
                    MPassUtilService(callback).saveVideo(context, params)
                }

                "petPlayAudio" -> {
                    try {
                        val audioURl = params.getString("audioURL")
                        // autoCache is read only for the log line below and does not affect
                        // playback.
                        val autoCache = params.getBoolean("autoCache")
                        Logger.warn("MPassPetService ---> petPlayAudio ---> audioURl :${audioURl} ---> autoCache :$autoCache ")
                        // An empty or missing URL returns without replying, as does a successful
                        // playback start.
                        if (audioURl.isNullOrEmpty()) return
                        MediaUtils.playMedia(
                            context,
                            audioURl
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                "openNotificationIfNeed" -> {
                    // The success reply is sent regardless of whether the notification switch
                    // turned out to be open.
                    SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow(context)
                    callback(successMessage())
                }

                "hasAndroidPermission" -> {
                    val permission = params.getString("permission")
                    if (permission.isNullOrEmpty()) {
                        callback(errorMessage())
                    } else {
                        // The "permission" string is checked as one permission name; a missing
                        // permission gets the same error reply as an absent parameter.
                        if (AndPermission.hasPermissions(context, permission)) {
                            //有权限
                            callback(successMessage())
                        } else {
                            //无权限
                            callback(errorMessage())
                        }
                    }

                }

                else -> callback(errorMessage())
            }
        } catch (e: Exception) {
            // Covers unexpected failures in any branch without its own catch, including a
            // null-pointer from a helper call.
            callback(errorMessage())
        }
    }


    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    /**
     * The error reply always carries an empty message, so callers can tell failures apart only by
     * method.
     */
    fun errorMessage(): JSONObject {
        val result = JSONObject()
        result.put("success", false)
        result.put("message", "")
        return result
    }

    private fun successMessage(data: Map<String, Any>? = null): JSONObject {
        val result = JSONObject()
        result["success"] = true
        // The "data" key is added only when a map is given; every call here passes none, so
        // replies hold just the success flag.
        data?.let {
            result["data"] = it
        }
        return result
    }

}
