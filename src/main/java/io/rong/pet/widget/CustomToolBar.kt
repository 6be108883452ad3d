package io.rong.pet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.hello.pet.R

/** The group detail page's top bar: a back button on the left and a share button on the right. */
class CustomToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val size = (44 * resources.displayMetrics.density).toInt()
    private val leftButton = button(R.drawable.rc_ic_back, Gravity.START or Gravity.CENTER_VERTICAL)
    private val rightButton = button(R.drawable.ic_chat_share, Gravity.END or Gravity.CENTER_VERTICAL)

    private fun button(icon: Int, gravity: Int) = ImageView(context).also {
        it.setImageResource(icon)
        it.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(it, LayoutParams(size, size, gravity))
    }

    fun getLeftButton(): ImageView? = leftButton

    fun getRightButton(): ImageView? = rightButton
}
