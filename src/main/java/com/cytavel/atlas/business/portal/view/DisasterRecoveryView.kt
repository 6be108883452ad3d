/*
 * Vertical full-width layout shown after the app has crashed, letting the user choose whether to
 * recover. A caller sets onClickRecover and then calls displayCrashed, which fills in the error
 * image and texts, shows the recover action and wires both actions to that callback.
 */
package com.cytavel.atlas.business.portal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.support.kotlin.extensions.getResColor
import com.cytavel.support.kotlin.extensions.getResString

/**
 * 灾备页面
 */
class DisasterRecoveryView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0

) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives true when the recover action is tapped and false when the decline action is tapped;
     * while null, taps only do the view's own work.
     */
    var onClickRecover: ((recovered: Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.app_disaster_recovery, this)
        orientation = VERTICAL
        setBackgroundColor(getResColor(R.color.app_color_F0F3F5))
    }

    fun displayCrashed() {
        findViewById<ImageView>(R.id.crashStatusIv).setImageResource(R.drawable.app_icon_error_crush_regular)
        findViewById<TextView>(R.id.crashTitleTv).text = getResString(R.string.app_str_crash_title)
        findViewById<TextView>(R.id.crashDescTv).text = getResString(R.string.app_str_crash_desc)

        findViewById<TextView>(R.id.crashActionTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.crashActionTv).setOnClickListener {
            onClickRecover?.invoke(true)
        }

        // Declining hides this view before notifying the callback; the recover action leaves
        // visibility to the caller.
        findViewById<TextView>(R.id.notDoRecover).setOnClickListener {
            this@DisasterRecoveryView.visibility = View.GONE
            onClickRecover?.invoke(false)
        }
    }

}
