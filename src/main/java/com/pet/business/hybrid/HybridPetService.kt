/*
 * Exposes native operations to H5 pages through the hybrid bridge registered as "business/pet".
 * Each @HybridMethod gets a JsCallProto whose model is a JSON string and, where it answers,
 * replies through jsCallbackHandler using the call's callbackId. Some calls launch other screens,
 * and onActivityResult maps their request codes back to the waiting JS callbacks. The two storage
 * methods read and write the same DriverAuthSpUtils store. Most methods catch exceptions and log
 * them, so a bad model usually means no action and no reply.
 */
package com.pet.business.hybrid

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cheyaoshi.cknetworking.utils.JsonUtils
import com.hello.pet.reward.PetRewardVideo
import com.hello.pet.support.entity.HybridLoveCoinPayInfo
import com.hello.pet.support.utils.PetLoveCoinPayAlertUtil
import com.hello.pet.support.utils.PetPayUtils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel
import com.cytavel.bundlelibrary.web.util.WebBitmapUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.utils.UserUtils
import com.pet.business.hybrid.model.DriverHybridSpParam
import com.pet.business.hybrid.model.HomeRouterParams
import com.pet.business.hybrid.model.OpenUrlParam
import com.pet.business.utils.DriverAuthSpUtils
import com.pet.business.utils.SystemNoticeHelperOld
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * pet业务
 */
@HybridService(
    name = "business/pet"
)
class HybridPetService : BaseHybridService() {
    private var jsCallProto: JsCallProto? = null
    private var easyCaptureOrPick: EasyCaptureOrPick? = null

    companion object {
        const val TAG = "HybridHitchService"
        /**
         * Extra name the OCR branch of onActivityResult reads the waiting JS callback id from.
         */
        const val KEY_CALLBACK_ID = "key_callback_id"
        /**
         * Request codes for results routed through onActivityResult; of these, only the photo and
         * OCR codes have a branch there.
         */
        const val REQUEST_CODE_HITCH_ROUTE_ADD = 1001
        const val REQUEST_CODE_HITCH_SCAN_CODE = 1002
        const val REQUEST_CODE_HITCH_PARSE_OCR = 1003
        const val REQUEST_CODE_HITCH_PHOTOS_NEW = 1004// 加载本地图片
        const val REQUEST_CODE_DRIVER_LIFE_ELECTRIC_EQUIP_AUTH = 1005
        const val KEY_PARSE_OCR_PARAM = "key_parse_ocr_param"
        const val KEY_SCAN_CODE_RESULT = "key_scan_code_result"
        const val EXPRESS_COMMON_ADDRESS_START = "expressCommonAddressStart"
        const val EXPRESS_COMMON_ADDRESS_END = "expressCommonAddressEnd"
    }

    @HybridMethod
    fun auditCityChanged(jsCallProto: JsCallProto) {
        try {
            // Hands the raw model JSON back to the activity that started this one, under the extra
            // "model" with RESULT_OK; the current activity is not finished here.
            val intent = Intent()
            intent.putExtra("model", jsCallProto.model)
            activity?.setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun downloadHelloTripAPP(jsCallProto: JsCallProto) {
        try {
            // The model must be a JSON object with a string "url"; if it is absent, getString
            // throws, the catch swallows it and nothing opens.
            val jsonObject = JSONObject(jsCallProto.model)
            val url = jsonObject.getString("url")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector leaves only action, category and data to pick the
            // handler for the URL.
            intent.component = null
            intent.selector = null
            val uri = Uri.parse(url)
            intent.data = uri
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * H5关闭当前webview，回到首页
     */
    @HybridMethod
    fun jumpToHomeByvehicle(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "jumpToHomeByvehicle")
        try {
            // Finishing the hosting activity returns to whatever screen lies beneath it in the
            // task.
            activity?.finish()
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToHomeByvehicle报错了")
        }
    }

    /**
     * H5跳转到首页
     */
    @HybridMethod
    fun jumpToDriverHome(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "jumpToDriverHome")
        // This parse sits outside the try; if it yields null, the home route still starts, with a
        // null businessType extra.
        val model = JsonUtils.fromJson(jsCallProto.model, HomeRouterParams::class.java)
        try {
            activity?.let {
                HelloRouter.createPathRequest(it, "/app/home").putExtra("businessType", model?.businessType).start()
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToDriverHome报错了")
        }
    }

    /**
     * H5关闭当前webview，回到首页
     */
    @HybridMethod
    fun closeWebView(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "closeWebView")
        try {
            // Delegates to jumpToHomeByvehicle, so both bridge names behave the same.
            jumpToHomeByvehicle(jsCallProto)
        } catch (e: Exception) {
            Log.i("business/hitch", "closeWebView报错了")
        }
    }

    /**
     * 打开hybrid webview
     */
    @HybridMethod
    fun openHitchWebview(jsCallProto: JsCallProto) {
        val openUrlParam = JsonUtils.fromJson<OpenUrlParam>(jsCallProto.model, OpenUrlParam::class.java)
        // Nothing opens and no callback is sent when the url is missing or the service lookup
        // returns null.
        openUrlParam?.url?.let {
            BiFrostServiceManager.getBiFrostService()?.startHelloH5Url(activity, it)
        }
    }

    /**
     * h5发送友盟事件
     */
    @HybridMethod
    fun sendEventLog(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "sendEventLog")
        try {
            val eventLogModel = JsonUtils.fromJson(jsCallProto.model, EventLogModel::class.java)
                ?: throw java.lang.RuntimeException()
            val event = eventLogModel.event
            val attribute = eventLogModel.attribute
            // A null attribute selects the event-only overload; otherwise the attribute is sent
            // with the event.
            if (attribute == null) {
                MobclickAgent.onEvent(activity, event)
            } else {
                MobclickAgent.onEvent(activity, event, attribute)
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "sendEventLog报错了")
        }
    }

    /**
     * 获取app在应用商店的渠道
     */
    @HybridMethod
    fun getChannelName(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "getChannelName")
        try {
            // The channel is serialized to JSON first; a missing callbackId is sent as an empty
            // string.
            jsCallbackHandler.callbackOk(JsonUtils.toJson(UserUtils.getChannel(activity)), jsCallProto.callbackId ?: "")
        } catch (e: Exception) {
            Log.i("business/hitch", "getChannelName报错了")
        }
    }

    /**
     * 将H5消息通过EventBus转发给原生
     * msgModel消息内容
     * @param jsCallProto
     */
    @HybridMethod
    fun sendEventToNative(jsCallProto: JsCallProto) {
        val msgModel = jsCallProto.model
        // The model string is posted unchanged to CommonPostEvent subscribers; JS gets no reply.
        EventBus.getDefault().post(CommonPostEvent(msgModel));
    }

    /**
     * Decodes the image file, encodes it with WebBitmapUtils and returns photoStr, width, height,
     * photoPath and isAlbum. An empty path, a failed decode or a failed encoding sends no callback
     * at all.
     */
    private fun sendImageToJs(filePath: String?, isAlbum: Int? = null, callbackId: String?) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        try {
            val bitmap = BitmapFactory.decodeFile(filePath)
            val photoStr = WebBitmapUtils.bitmapToString(bitmap)
            if (bitmap != null && photoStr != null) {
                val photoJson = JSONObject()
                photoJson.put("photoStr", photoStr)
                photoJson.put("width", bitmap.width)
                photoJson.put("height", bitmap.height)
                photoJson.put("photoPath", filePath)
                photoJson.put("isAlbum", isAlbum)
                jsCallbackHandler.callbackOk(photoJson, callbackId)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result before the request-code dispatch; skipped while easyCaptureOrPick
        // is null.
        easyCaptureOrPick?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_HITCH_PHOTOS_NEW -> {
                // This branch ignores resultCode and relies only on the extras. isAlbum defaults
                // to 0, and a missing path or callbackId sends nothing.
                if (data != null) {
                    val path = data.getStringExtra("path")
                    val callbackId = data.getStringExtra("callbackId")
                    val isAlbum = data.getIntExtra("isAlbum", 0)
                    if (!path.isNullOrEmpty() && callbackId != null) {
                        sendImageToJs(path, isAlbum, callbackId)
                    }
                }
            }

            REQUEST_CODE_HITCH_PARSE_OCR -> {
                // The OCR branch needs RESULT_OK and a non-empty callback id and code; otherwise
                // JS gets no reply.
                if (resultCode != Activity.RESULT_OK) return
                val callbackId = data?.getStringExtra(KEY_CALLBACK_ID) ?: ""
                val code = data?.getStringExtra(KEY_SCAN_CODE_RESULT) ?: ""
                if (callbackId.isNotEmpty() && code.isNotEmpty()) {
                    jsCallbackHandler.callbackOk(code, callbackId)
                }
            }
        }
    }

    /**
     * 设置本地缓存
     */
    @HybridMethod
    fun setStorageValue(jsCallProto: JsCallProto) {
        // Nothing is stored when the model or spKey is missing, and no callback is sent. A spValue
        // that is not a String is stored as an empty string, so a numeric 5 becomes "".
        JsonUtils.fromJson(jsCallProto.model, DriverHybridSpParam::class.java)?.let { spParams ->
            spParams.spKey?.let { spKey ->
                DriverAuthSpUtils.authSpHandle(activity).putString2(spKey, spParams.spValue as? String ?: "")
            }
        }
    }

    /**
     * 获取本地缓存的数据
     */
    @HybridMethod
    fun getStorageValue(jsCallProto: JsCallProto) {
        // Always replies with callbackOk, echoing the parsed model. spValue is replaced only when
        // the key is non-empty and the store returns a non-null string; for example, spKey "a"
        // with "x" stored comes back with spValue "x".
        val model = JsonUtils.fromJson(jsCallProto.model, DriverHybridSpParam::class.java)
        if (model == null) {
            jsCallbackHandler.callbackOk(JsonUtils.toJson(model), jsCallProto.callbackId)
            return
        }
        if (TextUtils.isEmpty(model.spKey)) {
            jsCallbackHandler.callbackOk(JsonUtils.toJson(model), jsCallProto.callbackId)
            return
        }
        DriverAuthSpUtils.authSpHandle(activity).getString(model.spKey)?.let {
            model.spValue = it
        }
        jsCallbackHandler.callbackOk(JsonUtils.toJson(model), jsCallProto.callbackId)
    }
    /**
     * 踢人下线的
     */
    @HybridMethod
    fun kickLogout(jsCallProto: JsCallProto) {
        // The outcome reaches JS as the string "true" or "false" through callbackOk, including on
        // failure.
        LogoutCommandImpl(activity, object : LogoutCommand.Callback {
            override fun isDestroy(): Boolean {
                return false
            }

            override fun onLogoutFinish() {
                // 原有消息更新逻辑
                MessageReposity.reset()
                // 发送登出消息
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.cytavel.logout.action"))
                // Sent only after the message repository is reset and the logout broadcast has
                // gone out.
                jsCallbackHandler.callbackOk("true", jsCallProto.callbackId)
            }

            override fun onFailed(errCode: Int, msg: String) {
                jsCallbackHandler.callbackOk("false", jsCallProto.callbackId)
            }
        }).execute()
    }

    /**
     * 打开系统通知
     */
    @HybridMethod
    fun openNotificationIfNeed(jsCallProto: JsCallProto) {
        // Requires an attached activity, since the !! throws otherwise; no callback is sent.
        SystemNoticeHelperOld.checkSystemNoticeSwitchIsOpenNow(activity!!)
    }

    /**
     * 展示激励视频
     */
    @HybridMethod
    fun showRewardView(jsCallProto: JsCallProto) {
        Logger.debugWithTag("激励视频","showRewardView-js方法调用")
        // PetRewardVideo gets the handler and the call, so any reply to JS comes from there.
        PetRewardVideo().init(activity, jsCallProto,jsCallbackHandler)
    }

    /**
     * 弹窗方式支持-爱心币
     */
    @HybridMethod
    fun openLoveCoinPayAlert(jsCallProto: JsCallProto) {
        if(activity == null) return
        // The parsed pay info goes straight to the alert; this method sends no callback itself.
        val payInfo = JsonUtils.fromJson(jsCallProto.model,HybridLoveCoinPayInfo::class.java)
        PetLoveCoinPayAlertUtil.showLoveCoinPayAlert(activity,payInfo)
    }

    /**
     * 弹窗获取包月卡支付
     */
    @HybridMethod
    fun getMonthlySubscriptionCard(jsCallProto: JsCallProto) {
        if(activity == null) return
        try {
            // Every value arrives as a string from jsonObjectToHashMap, so
            // {"payKey":"k","price":9.9} gives price "9.9". type defaults to "1" and sourceType to
            // "". If the model is not a JSON object, the map is null, those defaults apply and the
            // other fields are null. activityParam always keeps the raw model.
            val payParams = PetPayUtils.PayParams().apply {
                val map = jsonObjectToHashMap(jsCallProto.model ?: "")
                payKey = map?.get("payKey")
                price = map?.get("price")
                type = map?.get("type")?:"1"
                actionOrigin  = map?.get("actionOrigin")
                activityParam = jsCallProto.model
                sourceType = map?.get("sourceType") ?: ""
            }
            PetPayUtils.payWithSign(activity, payParams) { code: Int?, msg: String? ->
                Logger.debugWithTag("h5支付完成回调","code:$code--msg:$msg")
                // Only code 0 counts as success. Any other code, null included, goes to
                // callbackFail with the same JSON shape plus msg.
                if (code == 0 ) {
                    jsCallbackHandler?.let { handler ->
                        val successJson = JSONObject().apply {
                            put("code", code)
                            put("msg", msg)
                            put("name", "getMonthlySubscriptionCard")
                        }
                        handler.callbackOk(successJson, jsCallProto.callbackId)
                    }
                } else {
                    jsCallbackHandler?.let { handler ->
                        val errorJson = JSONObject().apply {
                            put("code", code)
                            put("msg", msg)
                            put("name", "getMonthlySubscriptionCard")
                        }
                        handler.callbackFail(errorJson, msg, jsCallProto.callbackId)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.debugWithTag("h5调用异常", "msg:" + e.message)
        }
    }

    // 将JSON字符串转换为HashMap<String, String>
    private fun jsonObjectToHashMap(jsonString: String): HashMap<String, String>? {
        // Each value is stringified with toString, so a nested object becomes its JSON text and a
        // JSON null becomes "null". Invalid JSON returns null instead of throwing.
        return try {
            val jsonObject = JSONObject(jsonString)
            val iterator = jsonObject.keys()
            val map = hashMapOf<String, String>()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject.get(key).toString() // 确保值是String
                map[key] = value
            }
            map
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
