package com.cytavel.userbundle.utils

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

/** The Application the user module was initialised with (falls back to the app utilcode knows). */
object ApplicationInstance {
    private var application: Application? = null

    val instance: ApplicationInstance
        get() = this

    fun setApplication(application: Application?) {
        this.application = application
    }

    fun getApplication(): Application = application ?: Utils.getApp()

    /** True once the module holds its own Application. */
    @JvmStatic
    fun isGlobal(): Boolean = application != null

    @JvmStatic
    fun getContext(): Context = getApplication()
}
