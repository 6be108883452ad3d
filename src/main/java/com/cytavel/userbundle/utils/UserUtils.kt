package com.cytavel.userbundle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Helpers of the user module: page registry, failure reports, phone masking, small device checks. */
object UserUtils {

    /** Reports a failed login step: server code (or "" when there is none), message, login type, step. */
    @JvmStatic
    fun reportError(context: Context?, code: Any?, msg: String?, loginType: Int, stage: String?) {
        val event = BasePointUbtEvent("user_login_fail", "platform")
        event.putParam("code", code?.toString() ?: "")
        event.putParam("msg", msg ?: "")
        event.putParam("loginType", loginType.toString())
        event.putParam("stage", stage ?: "")
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun handleError(context: Context?, code: Any?, msg: String?, loginType: Int, stage: String?) =
        reportError(context, code, msg, loginType, stage)

    @JvmStatic
    fun reportLoginError(context: Context?, code: Any?, msg: String?, loginType: Int, stage: String?) =
        reportError(context, code, msg, loginType, stage)

    /** Tracks a user event (login, register) under the user's guid. */
    @JvmStatic
    fun trackUserEvent(context: Context?, guid: String?, eventId: String) {
        val event = BasePointUbtEvent(eventId, "platform")
        event.putParam("userid", guid ?: "")
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun recordRegisterSource(context: Context?, guid: String?, eventId: String) = trackUserEvent(context, guid, eventId)

    /** Account info (deposit state) is loaded after login only when the server reported a deposit-free result. */
    @JvmStatic
    fun needLoadAccountInfo(info: LoginInfo?): Boolean = !info?.zmxyFreeResult.isNullOrEmpty()

    /** Keeps the page in the login-flow registry until it is unregistered or gone. */
    @JvmStatic
    fun registerActivity(activity: Activity?, pageName: String?) = LoginStackManager.getInstance().addActivity(activity)

    @JvmStatic
    fun unregisterActivity(activity: Activity?, pageName: String?) = LoginStackManager.getInstance().removeActivity(activity)

    @JvmStatic
    fun registerLoginPage(activity: Activity?, pageName: String?) = registerActivity(activity, pageName)

    @JvmStatic
    fun recordPage(activity: Activity?, pageName: String?) = registerActivity(activity, pageName)

    @JvmStatic
    fun setPageName(activity: Activity?, pageName: String?) = registerActivity(activity, pageName)

    @JvmStatic
    fun setPageSource(activity: Activity?, pageName: String?) = registerActivity(activity, pageName)

    /** "13812345678" -> "138****5678"; other lengths are returned as they are. */
    @JvmStatic
    fun formatPhone(phone: String?): String {
        phone ?: return ""
        return if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
    }

    @JvmStatic
    fun formatDate(date: Date?): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date ?: Date())

    /** Logs a picture file's path and size (the avatar after compression). */
    @JvmStatic
    fun logFileSize(path: String?) {
        val file = File(path ?: return)
        com.cytavel.publicbundle.logger.Logger.debug("file $path: ${file.length()} bytes")
    }

    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isActivityFinishing(activity: Activity?): Boolean = isActivityInvalid(activity)

    @JvmStatic
    fun isActivityFinished(activity: Activity?): Boolean = isActivityInvalid(activity)

    @JvmStatic
    fun isWeChatInstalled(context: Context?): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo("com.tencent.mm", 0) != null
        } catch (e: Exception) {
            false
        }
    }

    /** A web link asks for no title bar with hideNaviBar=1 (or true). */
    @JvmStatic
    fun isHideNaviBar(url: String?): Boolean {
        val v = try { Uri.parse(url ?: "").getQueryParameter("hideNaviBar") } catch (e: Exception) { null }
        return v == "1" || v == "true"
    }

    @JvmStatic
    fun getClientId(context: Context?): String? = ClientIdUtils.getClientId(context)

    @JvmStatic
    fun getClientVersion(context: Context?): String = try {
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getChannel(context: Context?): String? = AppUtils.getChannel(context)

    /** Opens the system installer for a downloaded APK. */
    @JvmStatic
    fun installApk(context: Context?, apk: File?) {
        if (context == null || apk == null || !apk.exists()) return
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apk)
        } else Uri.fromFile(apk)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
