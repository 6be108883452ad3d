/*
 * Layout click handler that takes the tapped layout and performs no action.
 */
package com.hello.pet.support.card

import android.widget.LinearLayout

/**
 * 刷新的点击回调
 */
private object RefreshNoOpLinearLayoutClick : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
    }
}
