package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

/**
 * A dialog fragment whose content is the layout [getContentViewId]; [initView] binds it once the
 * view exists and [setupDialogConfig] configures the dialog before it shows. A [coroutine] a
 * subclass starts ends with the fragment; the [setDialogListener] listener hears each dismiss.
 */
abstract class BaseDialogFragment : DialogFragment() {

    var coroutine: CoroutineSupport? = null

    private var dialogListener: DialogInterface.OnDismissListener? = null

    fun setDialogListener(listener: DialogInterface.OnDismissListener?) {
        dialogListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogListener?.onDismiss(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine?.cancel()
    }

    abstract fun getContentViewId(): Int

    abstract fun initView(rootView: View, savedInstanceState: Bundle?)

    open fun setupDialogConfig(dialog: Dialog?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentViewId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    override fun onStart() {
        setupDialogConfig(dialog)
        super.onStart()
    }
}
