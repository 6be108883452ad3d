/*
 * Opens the ad URL as a separate web page rather than drawing any content of its own. The builder
 * collects the URL and hybrid behavior, and create passes it through newInstance into the static
 * slot that the instance reads. show briefly shows the dialog, starts the web page with those
 * values, then dismisses it at once.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.bundlelibrary.util.WebStarter

class ActionDefaultWebDialog(context: Context? = null) : ActionBaseDialog(Gravity.CENTER, false, context) {

    companion object {
        // builder of the most recently created dialog, read by the dialog instance
        private var builder: Builder? = null
        @JvmStatic
        fun newInstance(builder: Builder) : ActionDefaultWebDialog {
            // Set before construction so the new instance's overrides see this builder; a later
            // create replaces it for every live instance.
            ActionDefaultWebDialog.builder = builder
            return ActionDefaultWebDialog(builder.context)
        }
    }

    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    /**
     * super.show runs first so the dialog goes through its normal show path, then dismiss closes
     * it right after the web page is started.
     */
    override fun show(manager: FragmentManager) {
        super.show(manager)
        WebStarter.from(context).withBehavior(builder?.hybridAdvertBehavior).withUrl(builder?.url).start()
        dismiss()
    }

    override fun initViews(): View? {
        // No content view is supplied because the page opens outside the dialog.
        return null
    }

    override fun initParams() {
    }

    override fun setupDialogConfig(dialog: Dialog?) {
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

        override fun create(): ActionDefaultWebDialog {
            return newInstance(this)
        }
    }
}
