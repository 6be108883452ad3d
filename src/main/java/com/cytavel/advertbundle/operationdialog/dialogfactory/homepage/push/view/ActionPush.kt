package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.advertbundle.Advert
import com.hello.pet.R

/** A platform push shown as a bar at the top of the page: a tap opens its link, the cross closes it. */
class ActionPush(private val context: Context, private val title: String?, private val url: String?) {

    private var view: View? = null

    /** Shown on the page it was made for. */
    fun show() {
        val activity = context as? Activity ?: return
        if (view != null || activity.isFinishing) return
        val bar = View.inflate(activity, R.layout.ad_view_action_push, null)
        bar.findViewById<TextView>(R.id.actionPushTitle).text = title
        bar.setOnClickListener {
            Advert.openLink(activity, url)
            dismiss()
        }
        bar.findViewById<View>(R.id.actionPushClose).setOnClickListener { dismiss() }
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        view = bar
    }

    fun dismiss() {
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }
}
