/*
 * Wraps calendar permission handling and batch creation of calendar reminders for JSON-based
 * callers. Apart from the direct permission check, results come back through a (JSONObject) ->
 * Unit callback. Both the permission request and addCalendarAlarms ask AndPermission for
 * READ_CALENDAR and WRITE_CALENDAR. addCalendarAlarms parses a JSON array of PetScheduleModel,
 * then writes each event through PetCalendarReminderUtils, or fills one status per model with
 * buildStatusResults.
 */
package com.hello.pet.support.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.entity.PetAddCalendarEventStatusEnum
import com.hello.pet.support.entity.PetScheduleModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor

object AlarmUtil{
    /**
     * 检测是否有日历表/日历事件 读写权限
     */
    fun checkCalendarPermission(activity: Activity):JSONObject{
        // The result is a string flag: "1" only when both read and write calendar permissions are
        // held, so one missing permission gives "0". Nothing is requested here.
        val hasPermission = AndPermission.hasPermissions(activity,Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val result = JSONObject().apply {
            try {
                put("result", if (hasPermission) "1" else "0")
            } catch (e: JSONException) {
            }
        }
        Logger.debug("result ---> $result")
        return result
    }

    /**
     * 去设置页 给权限
     */
    fun openAppSettings(activity:Activity) {
        // Sends the user to this app's page in system settings, where calendar permission can be
        // granted by hand; the "package:" URI selects which app's page is shown.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }

    /**
     * 请求 日历表/日历事件 的读写权限
     */
    fun requestCalendarPermission(activity: Activity,callback: (JSONObject) -> Unit){
        // The result arrives only through callback. A rationale prompt is reported as "0", the
        // same as a denial, so callers cannot tell the two apart from the JSON.
        AndPermission.with(activity).runtime()
            .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            .onGranted { permissions ->
                callback.notifyPermissionGranted(permissions)
            }
            .onDenied { permissions ->
                callback.notifyPermissionDenied(permissions)
            }
            .rationale { context, permissions, executor ->
                callback.notifyPermissionRationale(context, permissions, executor)
            }
            .start()
    }

    private fun ((JSONObject) -> Unit).notifyPermissionGranted(itemList: MutableList<String>) {
        val result = JSONObject().apply {
            try {
                put("result", "1")
            } catch (e: JSONException) {
            }
        }
        Logger.debug("result ---> $result")
        this.invoke(result)
    }

    private fun ((JSONObject) -> Unit).notifyPermissionDenied(itemList: MutableList<String>) {
        val result = JSONObject().apply {
            try {
                put("result", "0")
            } catch (e: JSONException) {
            }
        }
        Logger.debug("result ---> $result")
        this.invoke(result)
    }

    private fun ((JSONObject) -> Unit).notifyPermissionRationale(context: Context, itemList: List<String>?, executor: RequestExecutor){
        val result = JSONObject().apply {
            try {
                put("result", "0")
            } catch (e: JSONException) {
            }
        }
        Logger.debug("result ---> $result")
        this.invoke(result)
    }

    /**
     *批量添加日历提醒事件
     * 返回数组 对应每个日历提醒事件的添加状态
     * @param alarms 需要添加的 日历提醒事件 数组
     * @param callback  结果回调  结果 返回 JSONObject 最外层对象 results 存放 每个日历提醒事件的添加状态的 数组
     * @param onGranted 表/事件 读写权限验证成功 执行方法
     * @param onDenied 表/事件 读写权限验证失败 执行方法
     */
    fun addCalendarAlarms(activity: Activity, alarms: String, callback: (JSONObject) -> Unit, onGranted:()->Unit, onDenied:()->Unit){
        // A null or empty parse returns before any permission request. The callback gets
        // {"results": -1}, a number in place of the usual array, and neither onGranted nor
        // onDenied runs.
        val models = JsonUtils.fromJson(alarms, Array<PetScheduleModel>::class.java)
        if(models.isNullOrEmpty()){
            callback(JSONObject().apply {
                put("results", -1)
            })
            return
        }
        var resultData = JSONObject()
        var resultArray = JSONArray()
        AndPermission.with(activity).runtime()
            .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            .onGranted { permissions ->
                onGranted()
                // onGranted runs before any event is written. Entries are added in model order,
                // one per model, so results[i] is the status of alarms[i].
                try {
                    models.forEach {
                        // A missing time becomes 0L and is not treated as a parameter error; only
                        // an explicit -1 is. For example, startTime=-1 with endTime=1000 gives a
                        // PARAMS_ERROR entry and never touches the calendar.
                        val startLong = it.startTime ?: 0L
                        val endLong = it.endTime ?: 0L
                        val resultObject = JSONObject()
                        if(startLong == -1L || endLong == -1L){
                            resultObject.put("stateCode", PetAddCalendarEventStatusEnum.PARAMS_ERROR.stateCode)
                            resultObject.put("stateMsg", PetAddCalendarEventStatusEnum.PARAMS_ERROR.eventStatusName)
                        }else {
                            // The duplicate check comes first: an event matching title, url, start
                            // and end is reported as SET_UP and not written again. Otherwise
                            // addDailyEvent inserts it with previousMinutes, and the status it
                            // returns is reported.
                            val status = if (PetCalendarReminderUtils.eventExists(activity,
                                    EmptyUtils.nullToEmpty(it.title), it.url, startLong, endLong)
                            ) {
                                PetAddCalendarEventStatusEnum.SET_UP
                            } else {
                                PetCalendarReminderUtils.addDailyEvent(
                                    activity,
                                    it.title,
                                    it.url,
                                    startLong,
                                    endLong,
                                    it.previousMinutes
                                )
                            }
                            resultObject.put("stateCode", status.stateCode)
                            resultObject.put("stateMsg", status.eventStatusName)
                        }
                        resultArray.add(resultObject)
                    }
                    resultData.put("results", resultArray)
                    callback(resultData)
                }catch (e:Exception){
                    // An exception thrown while writing adds a PARAMS_ERROR entry per model to
                    // resultArray, and callback is still called once.
                    resultData = buildStatusResults(models, PetAddCalendarEventStatusEnum.PARAMS_ERROR, resultArray, resultData)
                    callback(resultData)
                }
            }
            .onDenied { permissions ->
                onDenied()
                // onDenied runs first, then every model gets NO_PERMISSION. The rationale branch
                // reports the same statuses but does not call onDenied.
                resultData = buildStatusResults(models, PetAddCalendarEventStatusEnum.NO_PERMISSION, resultArray, resultData)
                callback(resultData)
            }
            .rationale { context, permissions, executor ->
                resultData = buildStatusResults(models, PetAddCalendarEventStatusEnum.NO_PERMISSION, resultArray, resultData)
                callback(resultData)
            }
            .start()

    }

    /**
     * Appends one entry per model to json, all with the same stateCode and stateMsg, and stores
     * json under "results". It returns the same result object it was given; an exception is
     * swallowed and result is returned as far as it got.
     */
    private fun buildStatusResults(models: Array<PetScheduleModel>, statusEnum: PetAddCalendarEventStatusEnum, json: JSONArray, result: JSONObject): JSONObject {
        try {
            models.forEach {
                val obj = JSONObject()
                obj.put("stateCode", statusEnum.stateCode)
                obj.put("stateMsg", statusEnum.eventStatusName)
                json.add(obj)
            }
            result.put("results", json)
        } catch (e: Exception) {

        }
        return result
    }

}
