/*
 * Runs one-shot device location requests for several callers, each keyed by a string, and falls
 * back to an IP-based city lookup whenever a device fix cannot be used. A caller registers a
 * subscribe model (result callback, timeout and per-request flags) and a config, then
 * startLocation tries the cache, checks network, the system location service and the app
 * permission, may show a guide alert, and finally calls realFetchLocation. realFetchLocation races
 * the device fix against a delay-based timeout, and the timeout, failure and no-permission paths
 * all end in fetchCityCodeWithIp. Flags on the model record whether a key was answered or timed
 * out, and later paths check them before dispatching again. unsubscribe re-runs startLocation for
 * a key still pending, for example after the user returns from settings.
 */
package com.hello.pet.location

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.location.config.PetLocationConfig
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.listener.IPetLocationInterface
import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationResultType
import com.hello.pet.location.model.PetLocationSubscribeModel
import com.hello.pet.location.net.PetLocationNetClient
import com.hello.pet.location.net.request.PetIPDataRequest
import com.hello.pet.location.net.response.PetIPDataResponse
import com.hello.pet.location.utils.PetAuthLocationUtils
import com.hello.pet.location.utils.PetIpUtils
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetSearchGpsLocationAlert
import com.hello.pet.support.alert.wukong.PetSearchLocationAlert
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.scope.PetGlobalScope
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A singleton, so the two maps, the last result and the authorization status are shared by every
 * caller for the life of the process.
 */
object PetLocationManager : IPetLocationManager {

    /**
     * Used as the tag of every log call and as the value written to
     * BackgroundLocationManager.backgroundState.
     */
    const val EMPTY = ""
    /**
     * Read lazily from the cache by getLastLocation, replaced by setLocationResult, and partly
     * overwritten by IP lookups whose city code differs from the current one.
     */
    private var locationResult: PetLocationResult? = null

    /**
     * Holds each key's callback, timeout and state flags. Entries share keys with
     * locationConfigMap, but a key can have a model without a config, because startLocation stores
     * the config only after the cache check.
     */
    private var subscribeModelMap = hashMapOf<String, PetLocationSubscribeModel>()
    private var locationConfigMap = hashMapOf<String, PetLocationConfig>()

    private var lastKey :String? = null

    /**
     * Starts as NO_AUTH, becomes GPS_AUTH when the location service is on and ALL_AUTH when fine
     * permission is also held. unsubscribe compares it to spot a permission granted in the
     * meantime.
     */
    private var authStatus: PetAuthorizationStatus = PetAuthorizationStatus.NO_AUTH



    /**
     * The cache is read, with argument 0, only while the in-memory value is null. Once a value is
     * set it is returned without rereading the cache.
     */
    override fun getLastLocation(): PetLocationResult? {
        if (locationResult == null) {
            locationResult = PetLocationCache.getCachedLocation(0)
        }
        return locationResult
    }

    /**
     * Replaces only the in-memory value. The cache is not written.
     */
    fun setLocationResult(petLocationResult: PetLocationResult) {
        locationResult = petLocationResult
    }

    /**
     * Drops both the model and the config for the key. Callbacks already running in
     * realFetchLocation keep the model and listener they captured earlier.
     */
    override fun stopLocation(key: String) {
        val model = subscribeModelMap.remove(key)
        locationConfigMap.remove(key)
        if (model != null) {
            Logger.debugWithTag(EMPTY, "成功移除定位注册对应的值--$key")
        } else {
            Logger.debugWithTag(EMPTY, "未查找到定位注册对应的值--$key")
        }
    }

    /**
     * Replaces any model already stored under the key and returns this object so calls can be
     * chained.
     */
    override fun subscribe(key: String, petLocationSubscribeModel: PetLocationSubscribeModel): IPetLocationManager {
        subscribeModelMap[key] = petLocationSubscribeModel
        return this
    }

    /**
     * Steps run in a fixed order: cache, then network, then location service, then app permission,
     * then the real fetch. Each early return leaves the key either answered or waiting for
     * unsubscribe to resume it.
     */
    override fun startLocation(key: String, locationConfig: PetLocationConfig,model: PetLocationSubscribeModel?) {
        // A null model keeps whatever subscribe stored earlier for this key.
        model?.let {
            subscribeModelMap[key] = it
        }
        // The listener is looked up once and captured by the alert callbacks below, so replacing
        // the model afterwards does not change who receives those results.
        val listener = subscribeModelMap[key]?.fetchResultCallBack()
        // The cache is tried only for a positive allowCacheTime, so 0 or null skips it. On a hit
        // the key is marked updated and answered before its config is stored, so unsubscribe later
        // finds no config and does nothing.
        locationConfig.allowCacheTime?.takeIf { it > 0 }?.let {
            val cachedResult = PetLocationCache.getCachedLocation(it)
            if (cachedResult != null) {
                cachedResult.resultType = PetLocationResultType.CACHE_LOCATION
                subscribeModelMap[key]?.setIsAlreadyUpdateLocation(true)
                listener?.dispatchLocationResult(cachedResult)
                return
            }
        }

        // The config is stored before the activity and key checks, so realFetchLocation and
        // unsubscribe can read it later.
        locationConfigMap[key] = locationConfig
        // Without an activity the request ends here and no result is dispatched.
        var activity: Activity = locationConfig.activity ?: run {
            Logger.debugWithTag(EMPTY, "")
            return
        }

        // An empty key also ends with no dispatch, even though its config was already stored
        // above.
        if (key.isEmpty()) {
            Logger.debugWithTag(EMPTY, "")
            return
        }
        // The IP lookup needs the network, so offline requests get the cached result, or an empty
        // PetLocationResult when there is none.
        if (!NetworkUtil.isNetworkAvailable(PetBaseConfig.appContext)) {
            //网络未连接，默认去缓存取数据
            subscribeModelMap[key]?.setIsAlreadyUpdateLocation(true)
            listener?.dispatchLocationResult(PetLocationCache.getCachedLocation(0) ?: PetLocationResult())
            return
        }
        if (!PetAuthLocationUtils.isLocationServiceEnabled(activity)) {
            // The guide alert appears only when autoShowGpsAuthGuide is true. Null or false goes
            // straight to the IP lookup in the else branch.
            if (locationConfig.autoShowGpsAuthGuide == true) {
                // With no alert key, the default alert is matched against fixed action strings.
                // Otherwise the config's own click and cancel keys are compared.
                if (locationConfig.gpsWukongAlertKey.isNullOrEmpty()) {
                    // The GPS alert is shown at most once per model. A repeat attempt, such as one
                    // from unsubscribe, falls back to the IP lookup.
                    if (subscribeModelMap[key]?.fetchHasShowGpsAuthAlert() == true) {
                        fetchCityCodeWithIp(key, listener,PetLocationResultType.NO_AUTH_PARSE_IP)
                        return
                    }
                    val searchGpsLocationAlert = PetSearchGpsLocationAlert(activity)
                    searchGpsLocationAlert.onAlertClickCallback(object : IPetAlertCallback {
                        override fun doAction(s: String, map: Map<String, Any>?): Boolean {
                            // Opening settings dispatches nothing. The key stays pending until
                            // unsubscribe re-runs startLocation after the user returns.
                            if (s == "search_open_location") {
                                Logger.debugWithTag(EMPTY, "")
                                PetAuthLocationUtils.openLocationSettings(locationConfig.activity)
                                searchGpsLocationAlert.dismiss()
                            } else if (s == "search_cancel_alert") {
                                Logger.debugWithTag(EMPTY, "")
                                // Marking the key as rejected makes unsubscribe skip it from now
                                // on.
                                subscribeModelMap.get(key)?.setIsHasRejectAuth(true)
                                searchGpsLocationAlert.dismiss()
                                fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                            }
                            return true
                        }
                    })
                    searchGpsLocationAlert.show()
                    subscribeModelMap[key]?.setHasShowGpsAuthAlert(true)
                } else {
                    if (subscribeModelMap[key]?.fetchHasShowGpsAuthAlert() == true) {
                        fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                        return
                    }
                    val searchGpsLocationAlert =
                        PetSearchGpsLocationAlert(activity, locationConfig.gpsWukongAlertKey!!)
                    searchGpsLocationAlert.onAlertClickCallback(object : IPetAlertCallback {
                        override fun doAction(s: String, map: Map<String, Any>?): Boolean {
                            if (s == locationConfig.configClickActionKey) {
                                PetAuthLocationUtils.openLocationSettings(locationConfig.activity)
                                searchGpsLocationAlert.dismiss()
                            } else if (s == locationConfig.cancelClickActionKey) {
                                subscribeModelMap[key]?.setIsHasRejectAuth(true)
                                searchGpsLocationAlert.dismiss()
                                fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                            }
                            return true
                        }
                    })
                    searchGpsLocationAlert.show()
                    subscribeModelMap[key]?.setHasShowGpsAuthAlert(true)
                }

            } else {
                fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
            }

        } else {
            // Set before the permission check, so a later check without permission leaves the
            // status at GPS_AUTH.
            authStatus = PetAuthorizationStatus.GPS_AUTH
            if (!PetAuthLocationUtils.hasFineLocationPermission(activity)) {
                if (locationConfig.autoShowAppAuthGuide == true) {
                    if (locationConfig.appAuthWukongAlertKey.isNullOrEmpty() ) {
                        // The app-permission alert is also shown at most once per model. A repeat
                        // attempt falls back to the IP lookup.
                        if (subscribeModelMap[key]?.fetchHasShowAppAuthAlert() == true) {
                            fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                            return
                        }

                        val petSearchLocationAlert = PetSearchLocationAlert(activity)
                        petSearchLocationAlert.onAlertClickCallback(object : IPetAlertCallback {
                            override fun doAction(s: String, map: Map<String, Any>?): Boolean {
                                if (s == "search_open_location") {
                                    petSearchLocationAlert.dismiss();
                                    PetAuthLocationUtils.requestLocationPermission(locationConfig.activity
                                    ) { ret ->
                                        Logger.debugWithTag(
                                            EMPTY,
                                            "" + ret
                                        )
                                        // A result of 0 starts the real fetch and 2 or 4 fall back
                                        // to IP. Any other value dispatches nothing.
                                        when (ret) {
                                            0 -> realFetchLocation(key)
                                            2, 4 -> fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                                        }
                                    }
                                } else if (s == "search_cancel_alert") {
                                    subscribeModelMap.get(key)?.setIsHasRejectAuth(true)
                                    petSearchLocationAlert.dismiss()
                                    fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                                }
                                return true
                            }
                        })
                        // The shown flag is set before the alert is shown here, but after it in
                        // the keyed variant below. Both happen before any click.
                        subscribeModelMap[key]?.setHasShowAppAuthAlert(true)
                        petSearchLocationAlert.show()
                    } else {
                        if (subscribeModelMap[key]?.fetchHasShowAppAuthAlert() == true) {
                            fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                            return
                        }
                        val petSearchLocationAlert =
                            PetSearchLocationAlert(activity, locationConfig.appAuthWukongAlertKey!!)
                        petSearchLocationAlert.onAlertClickCallback(object : IPetAlertCallback {
                            override fun doAction(s: String, map: Map<String, Any>?): Boolean {
                                if (s == locationConfig.configClickActionKey) {
                                    // Same result mapping as the default alert, except the
                                    // permission request is made before the alert is dismissed.
                                    PetAuthLocationUtils.requestLocationPermission(locationConfig.activity) { ret ->
                                        when (ret) {
                                            0 -> realFetchLocation(key)
                                            2, 4 -> fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                                        }
                                    }
                                    petSearchLocationAlert.dismiss()
                                } else if (s == locationConfig.cancelClickActionKey) {
                                    petSearchLocationAlert.dismiss()
                                    subscribeModelMap[key]?.setIsHasRejectAuth(true)
                                    fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                                }
                                return true
                            }
                        })
                        petSearchLocationAlert.show()
                        subscribeModelMap[key]?.setHasShowAppAuthAlert(true)
                    }
                } else {
                    fetchCityCodeWithIp(key, listener, PetLocationResultType.NO_AUTH_PARSE_IP)
                }
            } else {
                // Both the service and the permission are available, so the device fix is
                // requested directly.
                authStatus = PetAuthorizationStatus.ALL_AUTH
                realFetchLocation(key)
            }
        }
    }

    /**
     * 只刷新定位缓存，结束后回调 function
     */
    override fun checkAuthorization(function: (() -> Unit)?) {
        // Only refreshes the cache: a successful fix is saved but neither locationResult nor any
        // subscriber is updated. With no app context it returns without calling function.
        BackgroundLocationManager.backgroundState = EMPTY
        val context = PetBaseConfig.appContext ?:return
        LocationManager.getInstance()
            .getOnceLocation(context, object : LocationListener {
                override fun onLocationSuccess(location: AMapLocation?) {
                    val petLocationResult = PetLocationResult()
                    petLocationResult.longitude = (location?.longitude)
                    petLocationResult.latitude = (location?.latitude)
                    petLocationResult.adCode = (location?.adCode)
                    petLocationResult.cityCode =(location?.cityCode)
                    petLocationResult.ip =(PetIpUtils.getIp(true))
                    petLocationResult.resultType = (PetLocationResultType.LOCATION_SUCCESS)
                    //保存缓存定位
                    PetLocationCache.saveLocation(petLocationResult)
                    // function runs on both success and failure, so a caller can chain on it
                    // either way.
                    function?.invoke()
                }

                override fun onLocationFail(errorCode: Int, msg: String?) {
                    Logger.debugWithTag(
                        EMPTY,
                        "获取失败经纬度onlyUpdateLocationCache--$errorCode----$msg"
                    )
                    // A failure leaves the cache untouched.
                    function?.invoke()
                }
            })
    }

    private fun realFetchLocation(key: String) {
        BackgroundLocationManager.backgroundState = EMPTY
        // Both the config and the activity must have been stored by startLocation. Otherwise
        // nothing is fetched and nothing is dispatched.
        val petLocationConfig = locationConfigMap[key]?:return
        var activity: Activity = petLocationConfig.activity?:return
        val locationSubscribeModel = subscribeModelMap[key]
        // A positive model timeout is used as is. Anything else, including a null model, becomes
        // 2000 ms. For example, fetchTimeOut 0 gives a 2000 ms wait.
        var timeOut = locationSubscribeModel?.fetchTimeOut() ?: 0L
        timeOut = if (timeOut > 0) {
            timeOut.toLong()
        } else {
            2000
        }
        //定位超时
        val listener = subscribeModelMap[key]?.fetchResultCallBack()
        // Timeout race: after the delay, if the model is not yet marked updated, the IP lookup
        // runs with LOCATION_TIMEOUT, which sets the timeout flag. With a null model the timer
        // does nothing.
        PetGlobalScope.launch {
            Logger.debugWithTag(EMPTY,""+ System.currentTimeMillis()+"--"+timeOut)
            delay(timeOut)
            Logger.debugWithTag(EMPTY,""+ System.currentTimeMillis())
            locationSubscribeModel?.let {
                if (it.fetchIsAlreadyUpdateLocation() == true) {
                    return@launch
                }
                fetchCityCodeWithIp(key, listener,PetLocationResultType.LOCATION_TIMEOUT)
            }
        }
        BackgroundLocationManager.backgroundState = EMPTY
        LocationManager.getInstance()
            .getOnceLocation(activity!!, object : LocationListener {
                override fun onLocationSuccess(location: AMapLocation?) {
                    //前台定位
                    val petLocationResult = PetLocationResult()
                    petLocationResult.longitude = (location?.longitude)
                    petLocationResult.latitude = (location?.latitude)
                    petLocationResult.adCode = (location?.adCode)
                    petLocationResult.cityCode = (location?.cityCode)
                    petLocationResult.ip = (PetIpUtils.getIp(true))
                    petLocationResult.resultType = (PetLocationResultType.LOCATION_SUCCESS)
                    //保存缓存定位
                    PetLocationCache.saveLocation(petLocationResult)
                    //保存数据 全部定位回调
                    locationConfigMap.forEach {
                        if (it.value.allowBackgroundLocationUpdate == true){
                            subscribeModelMap[it.key]?.fetchResultCallBack()?.dispatchLocationResult(petLocationResult)
                        }
                    }
                    // If the timeout already fired, the IP result has already been dispatched, so
                    // this fix reaches only the cache and the background subscribers.
                    if (locationSubscribeModel?.fetchIsAlreadyTimeout() != true) {
                        locationSubscribeModel?.setIsAlreadyUpdateLocation(true)
                        //获取成功也需要回调
                        listener?.dispatchLocationResult(petLocationResult)

                        Logger.debugWithTag(
                            EMPTY,
                            "获取成功经纬度onLocationSuccess--" + JSON.toJSON(petLocationResult)
                        )
                    } else {
                        Logger.debugWithTag(
                            EMPTY,
                            "获取成功经纬度onLocationSuccess--已超时--" + JSON.toJSON(petLocationResult)
                        )
                    }
                }

                override fun onLocationFail(errorCode: Int, msg: String?) {
                    Logger.debugWithTag(EMPTY, "获取失败经纬度--$errorCode----$msg")
                    // Falls back to IP with LOCATION_ERROR unless already timed out.
                    // fetchCityCodeWithIp also skips the request when the key is already marked
                    // updated.
                    if (locationSubscribeModel?.fetchIsAlreadyTimeout() != true) {
                        //失败也需要回调
                        fetchCityCodeWithIp(key, listener, PetLocationResultType.LOCATION_ERROR)
                    } else {
                        Logger.debugWithTag(EMPTY, "获取失败经纬度onLocationFail--已超时-")
                    }
                }
            })
    }

    /**
     * Resumes a pending request rather than removing anything. It returns early for keys without a
     * config or model, and for keys that were rejected, answered or timed out.
     */
    override fun unsubscribe(key: String) {
        if (locationConfigMap[key] == null) {
            return
        }
        if (subscribeModelMap[key] == null) {
            return
        }
        if (subscribeModelMap.get(key)?.fetchHasRejectAuth() == true) {
            return
        }
        if (subscribeModelMap.get(key)?.fetchIsAlreadyUpdateLocation() == true) {
            return
        }
        if (subscribeModelMap.get(key)?.fetchIsAlreadyTimeout() == true) {
            return
        }
        Logger.debugWithTag(EMPTY, "resume继续执行 定位逻辑----" + JSON.toJSON(subscribeModelMap[key]))
        // If fine permission appeared since the last check, the status is raised to ALL_AUTH and
        // every IPetLocationDefaultListener is told NO_AUTH to ALL_AUTH, even one that saw
        // GPS_AUTH.
        if (authStatus != PetAuthorizationStatus.ALL_AUTH) {
            if (PetAuthLocationUtils.hasFineLocationPermission(PetBaseConfig.appContext)) {
                authStatus = PetAuthorizationStatus.ALL_AUTH
                subscribeModelMap.forEach {
                    it.value.fetchResultCallBack()?.let {handler->
                        if (handler is IPetLocationDefaultListener){
                            handler.onAuthorizationChanged(PetAuthorizationStatus.NO_AUTH,PetAuthorizationStatus.ALL_AUTH)
                        }
                    }
                }
            }
        }

        // The stored config and model are reused. Because the alert-shown flags are already set, a
        // still-missing permission now leads to the IP lookup instead of a second alert.
        startLocation(key, locationConfigMap[key]!!, subscribeModelMap[key])
    }


    private fun removeLocation(key: String) {
        val petLocationConfig = locationConfigMap[key]
        // Keys that allow background updates stay registered so they keep receiving fixes
        // broadcast by realFetchLocation.
        if (petLocationConfig?.allowBackgroundLocationUpdate == true) {
            // 允许后台更新定位时保留注册
        } else {
            locationConfigMap.remove(key)
            subscribeModelMap.remove(key)
        }
    }

    /**
     * Clears every key. Running timers and location callbacks are not cancelled, but their map
     * lookups find nothing.
     */
    override fun release() {
        subscribeModelMap.clear()
        locationConfigMap.clear()
        Logger.debugWithTag(EMPTY, "清除所有定位的监听")
    }

    /**
     * Same removal as stopLocation, but logs the key instead of whether anything was found.
     */
    override fun removeListener(key: String) {
        Logger.debugWithTag(EMPTY, "" + key)
        subscribeModelMap.remove(key)
        locationConfigMap.remove(key)
    }

    private fun fetchCityCodeWithIp(
        s: String,
        ipRequest: IPetLocationInterface?,
        type:PetLocationResultType
    ) {
        // Keys with no config, or whose config does not allow background updates, are answered at
        // most once, so an updated or timed-out key returns here. Background-update keys skip
        // these checks.
        if (locationConfigMap[s] == null || locationConfigMap[s]?.allowBackgroundLocationUpdate != true) {
            if (subscribeModelMap[s]?.fetchIsAlreadyUpdateLocation() == true) {
                return
            }
            if (subscribeModelMap[s]?.fetchIsAlreadyTimeout() == true) {
                return
            }
        }
        // The flag is set before the network call so the racing path sees it at once. A timeout
        // sets the timeout flag, and every other type sets the updated flag.
        if (type == PetLocationResultType.LOCATION_TIMEOUT) {
            subscribeModelMap[s]?.setIsAlreadyTimeout(true)
        } else {
            subscribeModelMap[s]?.setIsAlreadyUpdateLocation(true)
        }
        PetGlobalScope.launch {
            val request = PetIPDataRequest()
            request.type = "1"
            val response: HiResponse<*> = PetLocationNetClient.getLocationService().fetchIpLocation(request).awaitHiResponse()
            if (response.isSuccess) {
                val petLocationResult = PetLocationResult()
                // A null body yields a result with null fields but still counts as success.
                val data = response.data as PetIPDataResponse?
                petLocationResult.adCode = data?.cityMap?.get("countyAdCode")
                // The IP comes from a cityMap entry when present, else from the response's ip
                // field.
                petLocationResult.ip = data?.cityMap?.get("") ?: data?.ip
                petLocationResult.cityCode = data?.cityMap?.get("cityCode")
                petLocationResult.resultType = type
                // Only timeout and no-permission results update locationResult, and only when the
                // city code differs. Coordinates are cleared because an IP lookup has none.
                if (type == PetLocationResultType.LOCATION_TIMEOUT
                    || type == PetLocationResultType.NO_AUTH_PARSE_IP
                ){
                    if (petLocationResult.cityCode != locationResult?.cityCode) {
                        if (locationResult == null) {
                            locationResult = PetLocationResult()
                        }
                        locationResult?.ip = petLocationResult.ip
                        locationResult?.adCode = petLocationResult.adCode
                        locationResult?.cityCode=petLocationResult.cityCode
                        locationResult?.latitude=null
                        locationResult?.longitude=null
                        // Written to the cache only when IP, adCode and cityCode are all
                        // non-empty.
                        if (!locationResult?.ip.isNullOrEmpty() && !locationResult?.adCode.isNullOrEmpty() && !locationResult?.cityCode.isNullOrEmpty()){
                            PetLocationCache.saveLocation(petLocationResult)
                        }
                    }
                }
                // The listener is called through runOnUIThread, so it runs on the main dispatcher
                // rather than in this coroutine.
                runOnUIThread {
                    ipRequest?.dispatchLocationResult(petLocationResult)
                }
                Logger.debugWithTag(
                    EMPTY,
                    "fetchCityCodeWithIp返回---" + (JSON.toJSON(data ?: "") ?: "") + "---" + JSON.toJSON(petLocationResult)
                )
            } else {
                // A failed lookup dispatches a result with errorCode 1000, the device IP and no
                // result type. locationResult and the cache are left unchanged.
                val petLocationResult = PetLocationResult()
                petLocationResult.message = ""
                petLocationResult.errorCode = "1000"
                petLocationResult.ip = PetIpUtils.getIp(true)
                runOnUIThread {
                    ipRequest?.dispatchLocationResult(petLocationResult)
                }
                val failData = response.data as PetIPDataResponse?
                Logger.debugWithTag(
                    EMPTY,
                    "fetchCityCodeWithIp返回---" + (failData ?: "") + "---" + JSON.toJSON(petLocationResult)
                )
            }
        }

    }

    /**
     * Posts the block to Dispatchers.Main on PetGlobalScope without waiting, so the caller
     * continues before the block runs.
     */
    private fun runOnUIThread(function: () -> Unit) {
        PetGlobalScope.launch(context = Dispatchers.Main) {
            function.invoke()
        }
    }
}
