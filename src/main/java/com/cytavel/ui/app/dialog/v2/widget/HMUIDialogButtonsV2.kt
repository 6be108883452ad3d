package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ui.widget.HMUIFillButton
import com.cytavel.ui.widget.HMUIStrokeButton

/** Filled button of the 2022 dialogs. */
class HMUIFillButtonV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HMUIFillButton(context, attrs)

/** Outlined button of the 2022 dialogs. */
class HMUIStrokeButtonV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HMUIStrokeButton(context, attrs)
