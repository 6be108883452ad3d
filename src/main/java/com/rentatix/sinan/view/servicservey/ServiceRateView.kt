package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One rate of the service survey, named by its text; a tap selects it and tells the listener. */
class ServiceRateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var listener: OnRateListener? = null

    init {
        setOnClickListener {
            isSelected = true
            listener?.onRate(getRateName(), this)
        }
    }

    fun setOnRateListener(listener: OnRateListener) {
        this.listener = listener
    }

    fun getRateName(): String? = text?.toString()

    fun unselect() {
        isSelected = false
    }

    interface OnRateListener {
        fun onRate(content: String?, rateView: ServiceRateView?)
    }
}
