/*
 * Works out a device identifier in stages. First it checks an in-memory value kept for the life of
 * the process. Next it reads a platform id, but only when the phone-state permission and the
 * device-info switch both allow it. Last it falls back to a random local id stored in
 * SharedPreferences. A separate Android ID path, used only on Android 10 and later, caches its
 * value through PetDataCache. The other helpers read the app label, test a string's first code
 * point, read stored user and share ids, check manifest meta-data flags and attach one click
 * handler to several views.
 */
package com.hello.pet.support.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.MetaDataUtils
import com.hello.pet.support.cache.PetDataCache
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.permission.AndPermission
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID

object PetAppUtils {
    /**
     * Filled by getDeviceId; once it holds a non-empty value, later calls return it without any
     * further lookup.
     */
    var deviceIdCache: String? = null

    /**
     * 缓存的key。
     */
    const val ANDROID_ID_KEY = "pet_app_androidid"
    /**
     * On Android 10 and later this returns the Android ID. Earlier versions ask TelephonyManager
     * for the IMEI (8.0 and up) or the legacy device id. Missing permission or any exception gives
     * null, so getDeviceId falls back to the local id.
     */
    private fun readDeviceId(context: Context): String? {
        //这种获取设备id的方法只能在拥有READ_PHONE_STATE权限的时候才能生效
        if (hasPhoneStatePermission(context)) {
            try {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID);
                } else {
                    val telephonyManager = context
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyManager?.imei
                    } else {
                        telephonyManager?.deviceId
                    }
                }
            } catch (ignored: java.lang.Exception) {
            }
        }
        return null
    }

    /**
     * 获取androidId
     */
    fun getAndroidId(context: Context): String {
        // Below Android 10 nothing is read and "" is returned; an exception also ends in "".
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val androidId = PetDataCache.getString2(ANDROID_ID_KEY, "")
                if (androidId.isNotNullOrEmpty()) {
                    Log.d("pet", "get device androidid from cache $androidId")
                    return androidId
                }
                val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID);
                // Only a non-empty id is cached, so an empty read is tried again on the next call.
                if (id.isNotNullOrEmpty()) {
                    PetDataCache.putString(ANDROID_ID_KEY, id)
                }
                return id
            }
        } catch (throwable: java.lang.Exception) {

        }
        return ""

    }


    /**
     * Each letter is drawn on its own from the 26 lowercase letters, so a length of 2 gives one of
     * 676 pairs.
     */
    private fun randomLetters(length: Int): String {
        val sb = StringBuilder()
        val charLib = "abcdefghijklmnopqrstuvwxyz"
        val random = Random()
        for (i in 0 until length) {
            sb.append(charLib[random.nextInt(26)])
        }
        return sb.toString()
    }

    /**
     * Builds 16 characters: 2 random letters, the current month and day as four digits, and a UUID
     * hash made non-negative and zero-padded to ten digits. For example, a hash of -12345 becomes
     * "0000012345".
     */
    private fun buildLocalId(): String {
        val prefix = randomLetters(2)
        val dateStr: String = SimpleDateFormat("MMdd").format(Date())
        var random = UUID.randomUUID().toString().hashCode()
        if (random < 0) {
            random = -random;
        }
        val midStr = String.format("%010d", random)
        return prefix + dateStr + midStr
    }

    fun getDeviceId(context: Context): String? {
        if (!TextUtils.isEmpty(deviceIdCache)) {
            return deviceIdCache
        }
        // The platform id is tried first; a null or empty result switches to the stored local id.
        try {
            deviceIdCache = readDeviceId(context)
            if (deviceIdCache.isNullOrEmpty()) {
                deviceIdCache = getOrCreateLocalId(context)
            }
        } catch (e: Exception) {
        }
        Logger.debugWithTag(
            "petapp",
            "敏感函数调用 getImei getDeviceId : $deviceIdCache, has permission = ${hasPhoneStatePermission(context)}"
        )
        return deviceIdCache
    }

    /**
     * 判断这个app是否拥权限申请方式定义了READ_PHONE_STATE权限
     */
    private fun hasPhoneStatePermission(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Both the app-level device-info switch and the runtime READ_PHONE_STATE grant must be
        // true.
        val hasPermission = SystemUtils.isDeviceInfoAllowed(context)
        return AndPermission.hasPermissions(
            context,
            Manifest.permission.READ_PHONE_STATE
        ) && hasPermission
    }

    /**
     * Reads "app_local_id" from the "petapp" preferences. When it is absent, a new id is built and
     * written with commit, which writes synchronously, so the same id comes back on later calls
     * and after a restart.
     */
    private fun getOrCreateLocalId(context: Context): String? {
        val sp = context.getSharedPreferences("petapp", Context.MODE_PRIVATE)
        var id = sp.getString("app_local_id", "")
        if (id.isNullOrEmpty()) {
            id = buildLocalId()
            val edit = sp.edit()
            edit.putString("app_local_id", id)
            edit.commit()
        }
        return id
    }

    fun getAppName(context: Context): String? {
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // The label is resolved through its resource id; only NameNotFoundException is caught,
            // and it yields "".
            val labelRes = packageInfo.applicationInfo.labelRes
            return EmptyUtils.nullToEmpty(context.resources.getString(labelRes))
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return ""
    }

    fun isEmojiChar(str: String?): Boolean {
        if (str.isNullOrEmpty()) {
            return false
        }
        // Only the first code point is checked. A string that starts with a code point below
        // 128512 returns false even if emoji follow later.
        val codePoint = Character.codePointAt(str, 0)
        return codePoint in 128512..128591
    }

    /** The signed-in user's new-style id from the saved login, or null when nobody is signed in. */
    fun getUserNewId(context: Context): String? = DBAccessor.getInstance().getUserAccessor().getUserNewId()

    /**
     * 获取猫娃id
     */
    fun getMiaowaId(context: Context): String {
        // Gives "" when the named preference file or the key is missing.
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
    }

    fun isPetFeatureEnable(key: String): Boolean {
        val value = MetaDataUtils.getMetaDataInApp(key)
        Log.d("pet-f", "isPetFeatureEnable = $key, value = ${value}")
        // Only the exact text "true" enables a feature; any other value or a missing key gives
        // false.
        return value == "true"
    }


    /**
     * Every view gets the same block, which receives the view that was clicked.
     */
    fun mergeClick(vararg views: View, block: ((View) -> Unit)) {
        for (view in views) {
            view.clickWithTrigger {
                block.invoke(it)
            }
        }
    }

}
