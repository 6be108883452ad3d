/*
 * Each toast call first drops a null context or an empty message. The View and Fragment overloads
 * only find a context and pass it on, so a view or fragment with a null context shows no toast.
 */
package com.cytavel.ads.ext

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/** Short toasts from whatever the caller holds a context through. */
object Toasts {
    @JvmStatic
    fun toast(context: Context?, msg: CharSequence?) {
        if (context == null || msg.isNullOrEmpty()) return
        // Uses the application context, so the toast does not hold on to the caller's activity.
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun toast(view: View?, msg: CharSequence?) = toast(view?.context, msg)

    @JvmStatic
    fun toast(fragment: Fragment?, msg: CharSequence?) = toast(fragment?.context, msg)
}
