package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Base of the operation dialogs: a dialog fragment whose content the subclass makes
 * ([initViews]), sets up ([setupDialogConfig]) and fills ([initParams]), at the given gravity.
 */
abstract class ActionBaseDialog(
    private val gravity: Int,
    private val cancelOutside: Boolean,
    private val hostContext: Context?
) : DialogFragment() {

    /** The content made by [initViews]. */
    var rootView: View? = null
        private set

    private var dismissListener: ((DialogInterface) -> Unit)? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    abstract fun initViews(): View?

    abstract fun initParams()

    abstract fun setupDialogConfig(dialog: Dialog?)

    open fun getDialogChangedListener(): AdDialogChangedListener? = null

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    /** Shows on the host activity (the given context, else the one the dialog was made with). */
    fun show(context: Context) {
        val activity = (context as? FragmentActivity) ?: (hostContext as? FragmentActivity) ?: return
        show(activity.supportFragmentManager)
    }

    /** Shows at once, so the dialog is attached when this returns. */
    open fun show(manager: FragmentManager) {
        showNow(manager, javaClass.simpleName)
        getDialogChangedListener()?.onShow()
    }

    /**
     * Only an attached dialog goes (a loaded one that never showed has nothing to close); its host
     * may be going away with its state saved (the page's onDestroy), so the state is not kept.
     */
    override fun dismiss() {
        if (isAdded) super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, the dialog has lost what it was made with, so it closes unshown.
        if (hostContext == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = initViews()
        rootView?.let { dialog.setContentView(it) }
        dialog.setCanceledOnTouchOutside(cancelOutside)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(gravity)
        setupDialogConfig(dialog)
        initParams()
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        getDialogChangedListener()?.onDismiss()
        dismissListener?.invoke(dialog)
    }
}
