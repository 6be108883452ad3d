/*
 * Installs a crash-protection handler at startup and routes its callbacks. Uncaught exceptions are
 * traced, deduplicated by message, shown to developers in debug builds, optionally passed by
 * reflection to an APM crash handler, and logged through UMCrash. Exceptions the protection
 * absorbed ("bandage" ones) are printed, traced with code 1 and shown in debug builds.
 * openAutoProtection needs StartupProtectionManager to already hold an application, because it
 * unwraps it with !!. lastMessage and hasHandledUncaught carry state from one handleUncaught call
 * to the next.
 */
package com.cytavel.startupprotect.auto

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.cytavel.startupprotect.protection.DebugSafeModeTipActivity
import com.cytavel.startupprotect.protection.StartupProtectionConfig
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import com.cytavel.startupprotect.utils.CrashCacheUtils
import com.umeng.umcrash.UMCrash
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.Method
import java.util.TreeMap

/**
 * 描述：自动保护实现类
 */
object AutoProtectionManager {
    /**
     * 开启自动保护
     */
    fun openAutoProtection() {
        // In debug builds a stored switch, which defaults to true, can turn auto protection off;
        // release builds never read it.
        if (StartupProtectionManager.isDebug()) {
            val openSwitchProtect: Boolean = StartupProtectionManager.getConfigStorage()
                .getBoolean("OPEN_AUTO_FIX_PROTECT_SWITCH", true)
            if (!openSwitchProtect) {
                return
            }
        }
        // The config flag applies to every build type, so install happens only when both gates
        // pass.
        if (!StartupProtectionConfig.isAutoProtectionEnabled()) {
            return
        }
        val application = StartupProtectionManager.getApplication()
        // Throws a NullPointerException if StartupProtectionManager has no application yet.
        AutoProtection.install(application!!.getApplicationContext(), object : ExceptionHandler() {
            override fun onUncaughtExceptionHappened(
                thread: Thread, e: Throwable,
                ignoreHandle: Boolean
            ) {
                // ignoreHandle becomes shouldInvokeDChashSystem, so true means the APM handler is
                // also called.
                handleUncaught(thread, e, ignoreHandle)
            }

            protected override fun onMayBeBlackScreen(e: Throwable) {
                StartupProtectionManager.handleBlackScreen()
            }

            protected override fun onBandageExceptionHappened(thread: Thread, e: Throwable) {
                e.printStackTrace()
                if (StartupProtectionManager.isDebug()) {
                    //当触发自动修复时，弹出窗口提示
                    showSafeModeTip(e)
                }
                // Code 1 marks an absorbed exception, while handleUncaught traces with code 0.
                StartupProtectionTracer.traceException(e, 1)
            }

            protected override fun onEnterSafeMode() {
            }
        })
    }

    /**
     * 处理未捕获的异常
     */
    private fun handleUncaught(thread: Thread, e: Throwable, shouldInvokeDChashSystem: Boolean) {
        // Everything is wrapped so that a failure while handling a crash is only printed and does
        // not leave the handler.
        try {
            e.printStackTrace()
            // Tracing comes before the duplicate check, so repeats are still traced even though
            // the rest is skipped.
            StartupProtectionTracer.traceException(e, 0)
            // 相同的异常信息只处理一次
            if (hasHandledUncaught && lastMessage == e.message) {
                // Only a repeat of the previously handled message returns here; the first
                // exception is always handled, even when its message is null.
                return
            }
            // State is recorded before the tip and the APM forwarding, so a repeat returns early
            // even if those later steps threw.
            hasHandledUncaught = true
            lastMessage = e.message
            showSafeModeTip(e)
            if (shouldInvokeDChashSystem) {
                invokeApmCrashHandler(thread, e)
            }
            //  保存崩溃日志
            UMCrash.generateCustomLog(e, "AutoProtection")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 触发APM的异常处理流程
     */
    private fun invokeApmCrashHandler(thread: Thread, e: Throwable) {
        try {
            //  使用反射兼容APM组件，并且让它处理崩溃
            val instance: Any = Class.forName("com.cytavel.apm.matrix.crash.APMCrashHandler").newInstance()
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones.
            val initializeApm: Method = instance
                .javaClass
                .getDeclaredMethod(
                    "onUncaughtException",
                    Thread::class.java,
                    Throwable::class.java
                )
            // Allows the call to go through even when onUncaughtException is not public.
            initializeApm.setAccessible(true)
            initializeApm.invoke(instance, thread, e)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Debug-only: writes the formatted stack trace to the crash cache file first, then starts
     * DebugSafeModeTipActivity.
     */
    private fun showSafeModeTip(throwable: Throwable) {
        if (!StartupProtectionManager.isDebug()) {
            return
        }
        saveCrashLog(throwable)
        // 如果不是debug则不进行
        //  否则弹出一个activity窗口提示
        val intent = Intent(
            StartupProtectionManager.getApplication() as Context?,
            DebugSafeModeTipActivity::class.java
        )
        // Needed because the activity is started from the Application context, not from an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val application = StartupProtectionManager.getApplication()
        // No activity is started if the application is null at this point.
        application?.startActivity(intent)
    }

    /**
     * 保存log
     */
    fun saveCrashLog(throwable: Throwable) {
        // saveCrashLog is public, so it keeps its own debug gate and does nothing in release
        // builds.
        if (!StartupProtectionManager.isDebug()) {
            return
        }
        //保存崩溃数据
        CrashCacheUtils.saveObject(
            formatStackTrace(throwable) as Serializable,
            CrashCacheUtils.getCacheFile(
                StartupProtectionManager.getApplication()!!.getApplicationContext()
            )
        )
    }

    /**
     * A TreeMap keeps the keys sorted. The map holds the OS release, the app version name and
     * code, then every declared field of Build read by reflection. A failed package lookup or
     * field read is skipped, and only that entry is missing.
     */
    private fun collectDeviceInfo(ctx: Context): Map<String, String> {
        val infos = TreeMap<String, String>()
        try {
            //获取系统版本号
            infos["systemVersion"] = Build.VERSION.RELEASE

            //获取app版本信息
            val pm = ctx.packageManager
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                // A null versionName is stored as the literal text "null".
                val versionName = pi.versionName ?: "null"
                val versionCode = pi.versionCode.toString() + ""
                infos["versionName"] = versionName
                infos["versionCode"] = versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        //通过反射获取系统的硬件信息
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.setAccessible(true)
                val key = field.name
                val value = field[null].toString()
                infos[key] = value
            } catch (e: Exception) {
            }
        }
        return infos
    }

    /**
     * printStackTrace already prints the "Caused by" chain, so the loop then prints each cause
     * again in full under its own separator line.
     */
    private fun formatStackTrace(e: Throwable): String {
        val sb = StringBuilder()
        val writer: Writer = StringWriter()
        val pWriter = PrintWriter(writer)
        e.printStackTrace(pWriter)
        var cause = e.cause
        while (cause != null) {
            pWriter.append("=============================================\r\n")
            cause.printStackTrace(pWriter)
            cause = cause.cause
        }
        pWriter.close()
        sb.append(writer.toString())
        return sb.toString()
    }

    /**
     * Also null before any exception is handled, which is why hasHandledUncaught is needed to tell
     * that case apart.
     */
    var lastMessage: String? = null

    /**
     * Set once and never reset here, so it stays true for the rest of the process.
     */
    private var hasHandledUncaught = false
}
