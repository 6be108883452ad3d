/*
 * Builder that puts the url and an optional title into an intent for PhAgencyActivity and starts
 * it, waiting for a result only when asked.
 */
package com.cytavel.bundlelibrary.phWeb

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a page in the hybrid container ([PhAgencyActivity] holding a [PhWebFragment]). */
class PhWebStarter private constructor(private val context: Context, url: String) {
    private val intent = Intent(context, PhAgencyActivity::class.java).putExtra("url", url)
    private var requestCode = -1

    fun setTitle(title: String) = apply { intent.putExtra("title", title) }

    fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    fun start() {
        // A result needs an Activity and a non-negative code. With the default -1, or from a
        // non-activity context, the page starts normally, in a new task when the context isn't an
        // Activity.
        if (context is Activity && requestCode >= 0) {
            context.startActivityForResult(intent, requestCode)
        } else {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, url: String) = PhWebStarter(context, url)
    }
}
