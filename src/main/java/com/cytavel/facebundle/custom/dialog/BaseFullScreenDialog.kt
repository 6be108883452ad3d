/*
 * Gives subclasses a title-less dialog that fills the whole window and that the user cannot close
 * except through the subclass's own views. The title is removed when the dialog is built, and the
 * rest of the window setup runs in onActivityCreated, once the dialog exists.
 */
package com.cytavel.facebundle.custom.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

open class BaseFullScreenDialog : DialogFragment() {

    // Asked for while the dialog has no content yet; a window feature requested after that throws.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Zero alpha makes the window background fully transparent.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00FFFFFF))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Consuming back means it never closes the dialog; other keys return false and get
                // normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        })
    }
}
