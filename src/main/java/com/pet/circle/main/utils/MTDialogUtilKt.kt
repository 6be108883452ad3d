/*
 * Builds and shows two-button dialogs through HMUIDialogHelper, one with a title only and one with
 * a title and a message. Both do nothing when context is null. Each makes a type-1 left button and
 * a type-0 right button that dismiss the dialog on click and run their own listener, and adds them
 * in left-then-right order.
 */
@file:JvmName("MTDialogUtilKt")

package com.pet.circle.main.utils

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * Uses Builder04 and sets no message; a null listener is handed to its button unchanged.
 */
fun showDialog04(
    context : Context?,
    title : String,
    leftText : String,
    listener : NoDoubleClickListener?,
    rightText : String,
    rightListener : NoDoubleClickListener?
){
    context?.apply {
        val leftButton = IDialogContentProvider.ButtonParams().apply {
            setType(1)
            setAutoDismiss(true)
            setText(leftText)
            setOnClickListener(listener)
        }
        val rightButton = IDialogContentProvider.ButtonParams().apply {
            setType(0)
            setAutoDismiss(true)
            setText(rightText)
            setOnClickListener(rightListener)
        }
        HMUIDialogHelper.Builder04(this).setTitle(title).addButton(leftButton).addButton(rightButton).build().show()
    }

}
/**
 * Works like showDialog04 but uses Builder02 and sets content as the dialog message.
 */
fun showDialog02(
    context : Context?,
    title : String,
    content : String,
    leftText : String,
    listener : NoDoubleClickListener?,
    rightText : String,
    rightListener : NoDoubleClickListener?
){
    context?.apply {
        val leftButton = IDialogContentProvider.ButtonParams().apply {
            setType(1)
            setAutoDismiss(true)
            setText(leftText)
            setOnClickListener(listener)
        }
        val rightButton = IDialogContentProvider.ButtonParams().apply {
            setType(0)
            setAutoDismiss(true)
            setText(rightText)
            setOnClickListener(rightListener)
        }
        HMUIDialogHelper.Builder02(this).setTitle(title).setMessage(content).addButton(leftButton).addButton(rightButton).build().show()
    }

}
