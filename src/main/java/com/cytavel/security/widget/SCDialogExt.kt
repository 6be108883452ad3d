/*
 * Shows or builds a two-button confirm dialog from an Activity or a DialogFragment, and every
 * entry point funnels into buildDialog. buildDialog fills an HMUIDialogHelper.Builder01 with a
 * title, a message and two buttons, then builds the dialog. It then restyles the title and buttons
 * by looking them up by tag. realShowDialog only adds the show call, while buildConfirmDialog
 * returns an unshown dialog for the caller to show.
 */
package com.cytavel.security.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * SDK在Code内部调用的弹窗
 */


fun Activity.showPermissionConfirmDialog(title: String?, content: String?, leftBtnText: String, rightBtnText: String, cancelable:Boolean = true, leftBtnClickListener: View.OnClickListener?, rightBtnClickListener: View.OnClickListener?): Dialog {
    // Returns the already shown dialog so the caller can dismiss it later.
    return realShowDialog(this, title, content, leftBtnText, rightBtnText, cancelable, leftBtnClickListener, rightBtnClickListener)
}

fun DialogFragment.showPermissionConfirmDialog(title: String?, content: String?, leftBtnText: String, rightBtnText: String,  cancelable:Boolean = true, negativeListener: View.OnClickListener?, positiveListener: View.OnClickListener?){
    // Nothing is shown when the fragment has no context, such as before attach or after detach.
    // The created dialog is never returned to the caller.
    context?.apply {
        realShowDialog(this, title, content, leftBtnText, rightBtnText, cancelable, negativeListener, positiveListener)
    }
}

fun Activity.buildConfirmDialog(title: String?, content: String?, leftBtnText: String, rightBtnText: String, cancelable:Boolean = true, leftBtnClickListener: View.OnClickListener?, rightBtnClickListener: View.OnClickListener?): Dialog {
    return buildDialog(this, title, content, leftBtnText, rightBtnText, cancelable, leftBtnClickListener, rightBtnClickListener)
}



private fun realShowDialog(context: Context, title : String?, content : String?, leftBtnText: String, rightBtnText: String, cancelable:Boolean = true, negativeListener: View.OnClickListener?, positiveListener: View.OnClickListener?):Dialog{
    val dialog = buildDialog(context,title,content,leftBtnText,rightBtnText,cancelable,negativeListener,positiveListener)
    dialog.show()
    return dialog
}

/**
 * Button order matters here. The left button is added first and wired to negativeListener, and the
 * right button is added second and wired to positiveListener. Each click dismisses the dialog
 * through the clicked view before calling its listener, which may be null.
 */
private fun buildDialog(context: Context, title : String?, content : String?, leftBtnText : String, rightBtnText : String, cancelable:Boolean = true, negativeListener: View.OnClickListener?, positiveListener: View.OnClickListener?) : Dialog{
    val builder = HMUIDialogHelper.Builder01(context)

    builder.setTitle(title?:"")
    builder.setMessage(content?:"")

    builder.addButton(
        IDialogContentProvider.ButtonParams().apply {
            setText(leftBtnText)
            setStyle(0)
            setOnClickListener(View.OnClickListener {
                HMUIDialogHelper.dismissDialog(it)
                negativeListener?.onClick(it)
            })
        }
    )

    builder.addButton(
        IDialogContentProvider.ButtonParams().apply {
            setText(rightBtnText)
            setStyle(0)
            setOnClickListener(View.OnClickListener {
                HMUIDialogHelper.dismissDialog(it)
                positiveListener?.onClick(it)
            })
        }
    )

    val dialog = builder.build()
    // Only touch-outside dismissal follows cancelable; the back key keeps the dialog's default
    // cancel behaviour.
    dialog.setCanceledOnTouchOutside(cancelable)
    // Views are looked up by tag after the build, so this depends on the built layout carrying
    // these exact tag strings.
    dialog.findViewByTag<TextView>("tag_title_text_view").apply {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }
    // The tag_button_1 view gets blue text and a stroke background, while tag_button_2 below keeps
    // its text colour.
    dialog.findViewByTag<Button>("tag_button_1").apply {
        setTextColor(ContextCompat.getColor(context,R.color.sc_common_color_0088ff))
        setBackgroundResource(R.drawable.sc_negative_button_blue_stroke)
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
    }

    dialog.findViewByTag<Button>("tag_button_2").apply {
        setBackgroundResource(R.drawable.sc_positive_button_blue_gradient)
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
    }
    return dialog
}
