/*
 * Bottom dialog whose data is a mutable string-to-string map; context and data pass unchanged to
 * the BottomDialog constructor.
 */
package com.hello.pet.support.widget

import android.content.Context

class PetUserJuBaoDialog(context: Context, data: MutableMap<String, String>) : BottomDialog<MutableMap<String, String>>(context, data) {
    override fun fetchLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun handleViewData(data: MutableMap<String, String>) {
        TODO("Not yet implemented")
    }

}
