/*
 * Shows the same dialog with a title, a subtitle and a button, through either the AndroidX or the
 * framework fragment manager, and uses a default button label when the given one is empty.
 */
package com.hello.pet.support.utils

import androidx.fragment.app.FragmentManager
import com.hello.pet.support.widget.GrayRelateDialogAndroidX
import com.hello.pet.support.widget.GrayRelateDialogAppcompat

object GrayRelateDialogUtil {

    /**
     * 展示【AndroidX】弹窗
     */
    fun showAndroidXDialog(fragmentManager: FragmentManager, title: String, subTitle: String, btnText: String) {
        // Both variants show the dialog with an empty tag.
        GrayRelateDialogAndroidX.newInstance(title, subTitle, btnText.ifEmpty { "去核验" }).show(fragmentManager, "")
    }

    /**
     * 展示【Appcompat】弹窗
     */
    fun showAppcompatDialog(fragmentManager: android.app.FragmentManager, title: String, subTitle: String, btnText: String) {
        GrayRelateDialogAppcompat.newInstance(title, subTitle, btnText.ifEmpty { "去核验" }).show(fragmentManager, "")
    }
}
