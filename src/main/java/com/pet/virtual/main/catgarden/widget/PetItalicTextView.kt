package com.pet.virtual.main.catgarden.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PetItalicTextView(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Every non-null text gets a trailing space, and a null text stays empty.
        super.setText(text?.let { "$it " }, type)
    }
}
