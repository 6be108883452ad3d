package com.cytavel.ui.util

import com.hello.pet.R

/** Shared values of the HMUI widgets. */
object HMUIConstant {
    /** Default background of the 2022 dialogs: white, rounded corners. */
    @JvmField
    val DIALOG_BACKGROUND: Int = R.drawable.hmui_dialog_bg
}
