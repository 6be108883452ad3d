/*
 * Stateless singleton dismiss callback; invoking it with a dialog has no effect.
 */
package com.hello.pet.livefeed.dialog

import android.app.Dialog

private object MediaDialogDismissListener : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // 空实现
    }
}
