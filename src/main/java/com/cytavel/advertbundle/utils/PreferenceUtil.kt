package com.cytavel.advertbundle.utils

import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

/** The ad module's cached objects, kept as JSON in the app's default preferences. */
object PreferenceUtil {
    @JvmStatic
    fun <T> getObject(key: String, clazz: Class<T>): T? = SPHandle.getDefault(Utils.getApp()).getObject(key, clazz)

    @JvmStatic
    fun putObject(key: String, value: Any?) {
        SPHandle.getDefault(Utils.getApp()).putString2(key, if (value == null) null else JsonUtils.toJson(value))
    }
}
