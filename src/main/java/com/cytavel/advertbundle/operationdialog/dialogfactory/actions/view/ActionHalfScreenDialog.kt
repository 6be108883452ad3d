/*
 * A web dialog anchored to the bottom of the screen and built through its Builder, which carries
 * the context, URL and bridge behavior. When the dialog is created, the base class calls
 * initViews, setupDialogConfig and initParams in that order, and a tap outside cancels it.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.view.AdWebView
import com.hello.pet.R

/** The activity page in the lower half of the screen, with a close button; it closes if the page fails. */
class ActionHalfScreenDialog(private val builder: Builder? = null) : ActionBaseDialog(Gravity.BOTTOM, true, builder?.context) {

    override fun getDialogChangedListener(): AdDialogChangedListener? = builder?.adDialogChangedListener

    override fun initViews(): View? {
        // Reuses the full-screen layout with its loading view hidden. The close button goes
        // through the base's dismiss, which tolerates state loss.
        val childView = View.inflate(builder?.context, R.layout.ad_dialog_action_full_screen, null)
        childView.findViewById<View>(R.id.loadingLayout).visibility = View.GONE
        childView.findViewById<View>(R.id.adDialogClose).setOnClickListener { dismiss() }
        return childView
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        // Full width and half the screen height: on a 2400px-high screen the window is 1200px.
        // Without a builder, as after a system rebuild, no size is set.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (builder?.context ?: return).resources.displayMetrics.heightPixels / 2)
    }

    override fun initParams() {
        rootView?.findViewById<AdWebView>(R.id.webView)?.let {
            // The builder's context must be an Activity for the web bridge. A null URL loads an
            // empty string.
            it.initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
            it.loadUrl(builder?.url ?: "")
        }
    }

    class Builder(context: Context) : AdBuilder(context) {
        var url: String? = null
        var hybridAdvertBehavior: HybridAdvertBehavior? = null

        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun withHybridAdvertBehavior(hybrid: HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }

        override fun create(): ActionHalfScreenDialog = ActionHalfScreenDialog(this)
    }
}
