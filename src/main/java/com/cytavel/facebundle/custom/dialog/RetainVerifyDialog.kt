/*
 * Full-screen dialog with two buttons, one to leave verification and one to keep retrying.
 * onCreateView inflates the layout and wires both buttons there. Each tap dismisses the dialog and
 * then calls the matching listener method, if a listener was set.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hello.pet.R

class RetainVerifyDialog : BaseFullScreenDialog() {

    private var mOnRetainVerifyDialogClickListener: OnRetainVerifyDialogClickListener? = null

    fun setOnRetainVerifyDialogClickListener(listener: OnRetainVerifyDialogClickListener) {
        this.mOnRetainVerifyDialogClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflaterView = inflater.inflate(R.layout.security_dialog_retain_verify, container, false)
        initClickListener(inflaterView)
        return inflaterView
    }

    private fun initClickListener(view: View?) {
        view?.apply {
            // Dismiss runs before the callback, so the dialog closes even when no listener was
            // set.
            findViewById<View>(R.id.tv_out_verify).setOnClickListener {
                dismiss()
                mOnRetainVerifyDialogClickListener?.onOutVerifyClick()
            }
            findViewById<View>(R.id.tv_out_still_retry).setOnClickListener {
                dismiss()
                mOnRetainVerifyDialogClickListener?.onStillRetryClick()
            }
        }
    }

}
