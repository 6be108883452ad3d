/*
 * Shows a full-width sheet pinned to the bottom of the screen with a delete button and a cancel
 * button. The caller supplies the delete action through setDeleteClick. onCreateView wires both
 * buttons, sizes the dialog window and starts ImmersionBar, and onDestroy releases ImmersionBar
 * again.
 */
package com.hello.pet.support.alert.circle

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R

class SupportCircleOptionDialog : DialogFragment() {

    /**
     * Starts as an empty lambda, so pressing delete before setDeleteClick is called only closes
     * the dialog.
     */
    private var deleteClick = {}

    /**
     * The field is read when the button is clicked, not when the view is built, so this can be
     * called at any point before the click.
     */
    fun setDeleteClick(click: () -> Unit) {
        deleteClick = click
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.support_circle_option_dialog, container, false)
        val deleteButton = view.findViewById<Button>(R.id.btn_delete_post)
        val cancelButton = view.findViewById<Button>(R.id.btn_cancel)
        deleteButton?.apply {
            setOnClickListener {
                // The caller's action runs first and the dialog closes afterwards, on every delete
                // press.
                deleteClick.invoke()
                dismiss()
            }
        }
        cancelButton?.apply {
            setOnClickListener { dismiss() }
        }
        dialog?.window?.apply {
            var lp: WindowManager.LayoutParams? = null
            // Copies out the window's layout params and edits them; assigning them back below is
            // what makes the window apply the bottom gravity and sizes.
            lp = attributes
            lp?.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            attributes = lp
        }

        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(true).init()
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Wrapped in try so a failure while releasing ImmersionBar is only printed and does
            // not escape onDestroy.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
