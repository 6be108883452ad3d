package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Color
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * The pull-to-refresh header of the home feeds: the classic header with light text, since the
 * feed is drawn on a dark live background (the cat loading image shows in the home top bar).
 */
class PetCustomClassicHead(context: Context?) : ClassicsHeader(context) {
    init {
        titleText?.setTextColor(Color.WHITE)
    }
}
