package com.pet.business.main.view

import android.content.Context
import android.widget.TextView

/** Shows one V2Item as its title over its text. */
class SingleTestView(context: Context) : TextView(context) {
    fun show(item: V2Item?) {
        text = listOfNotNull(item?.title, item?.content).joinToString("\n")
    }
}
