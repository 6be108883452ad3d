/*
 * Process-wide list of the login flow's open activities, held by weak references so a closed page
 * can still be collected. Pages join with addActivity, and finishAll closes whichever ones are
 * still alive and not already finishing.
 */
package com.cytavel.userbundle.business.login.stackmanager

import android.app.Activity
import java.lang.ref.WeakReference

/** The open pages of the login flow, so a finished flow can close them all at once. */
class LoginStackManager private constructor() {
    private val pages = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity?) {
        activity ?: return
        // Clearing dead references and any earlier entry for the same activity keeps one entry per
        // page, even if it is added twice.
        pages.removeAll { it.get() == null || it.get() === activity }
        pages.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity?) {
        pages.removeAll { it.get() == null || it.get() === activity }
    }

    fun removeActivity(cls: Class<out Activity>) {
        pages.removeAll { it.get() == null || it.get()!!.javaClass == cls }
    }

    /** By the page's simple class name. */
    fun removeActivity(simpleName: String) {
        pages.removeAll { it.get() == null || it.get()!!.javaClass.simpleName == simpleName }
    }

    fun finishAll() {
        // Live pages are collected and the list is cleared before any finish call, so finishing
        // walks a copy rather than the list.
        val open = pages.mapNotNull { it.get() }
        pages.clear()
        open.filter { !it.isFinishing }.forEach { it.finish() }
    }

    companion object {
        private val instance = LoginStackManager()

        @JvmStatic
        fun getInstance(): LoginStackManager = instance
    }
}
