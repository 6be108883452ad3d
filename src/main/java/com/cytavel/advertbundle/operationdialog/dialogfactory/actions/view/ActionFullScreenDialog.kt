/*
 * Shows ad web content in a window that fills the screen, with a loading layer until the page
 * loads. initViews inflates the layout and wires up the web view listener and the close buttons,
 * and setupDialogConfig stretches the window. initParams hooks the hybrid behavior into the web
 * view and loads the URL. Like the other action dialogs, it reads its URL, behavior, context and
 * listener from the static builder set by newInstance.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.hello.pet.R
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.view.AdWebView

class ActionFullScreenDialog(context: Context? = null) : ActionBaseDialog(Gravity.CENTER, false, context) {

    /**
     * Becomes true on the first successful page load and is never reset; before that a load error
     * dismisses the dialog, and after it errors are ignored.
     */
    private var isShow: Boolean = false

    companion object {
        // builder of the most recently created dialog, read by the dialog instance
        private var builder: Builder? = null
        @JvmStatic
        fun newInstance(builder: Builder) : ActionFullScreenDialog {
            ActionFullScreenDialog.builder = builder
            return ActionFullScreenDialog(builder.context)
        }
    }

    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    override fun initViews(): View? {
        val childView = View.inflate(builder?.context, R.layout.ad_dialog_action_full_screen, null)
        childView.findViewById<AdWebView>(R.id.webView).setWebClientListener(object : AdWebView.AdWebClientListener {
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                if (!isShow) {
                    dismiss()
                }
            }

            // Handled the same way as the other error overload, so either error callback form
            // closes a dialog whose page never finished loading.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (!isShow) {
                    dismiss()
                }
            }

            override fun onLoadingSuccess(view: WebView?, url: String?) {
                // After a successful load the loading layout and adDialogClose are hidden and
                // actionDialogClose is shown instead.
                isShow = true
                childView.findViewById<AppCompatImageView>(R.id.adDialogClose).visibility = View.GONE
                childView.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
                childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).visibility = View.VISIBLE
            }

            override fun onLoadingUrl(url: String?) {
            }

            override fun onPageLoading(view: WebView?, url: String?) {
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }
        })
        // Both close buttons only dismiss, so whichever one is visible closes the dialog.
        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).setOnClickListener { dismiss() }
        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).setOnClickListener { dismiss() }
        return childView
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        // MATCH_PARENT in both directions makes the dialog window fill the available screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun initParams() {
        val rootView = rootView
        // If rootView or the web view is missing, nothing is initialised or loaded.
        rootView?.findViewById<AdWebView>(R.id.webView)?.let {
            // The builder's context must be an Activity, because the cast throws otherwise; a null
            // URL loads an empty string.
            it.initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
            it.loadUrl(builder?.url ?: "")
        }
    }

    class Builder(context: Context) : AdBuilder(context) {
        var url: String? = null
        var hybridAdvertBehavior: HybridAdvertBehavior? = null

        fun withUrl(url: String) : Builder {
            this.url = url
            return this
        }

        fun withHybridAdvertBehavior(hybrid: HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }

        override fun create(): ActionFullScreenDialog {
            return newInstance(this)
        }
    }
}
