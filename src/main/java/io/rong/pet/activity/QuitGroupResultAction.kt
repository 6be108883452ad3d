/*
 * Handles a quit-group result on the UI thread: failure only shows a toast, while success also
 * closes the dialog and finishes with result 10.
 */
package io.rong.pet.activity

import io.rong.business.utils.ToastUtils
import io.rong.imkit.widget.dialog.PetChatQuitGroupCenterDialog
import kotlin.jvm.internal.Ref

class QuitGroupResultAction(val activity:GroupConversationDetailActivity ,val dialog: Ref.ObjectRef<PetChatQuitGroupCenterDialog?>):(Boolean)->Unit {
    override fun invoke(success: Boolean) {
        activity.runOnUiThread {
            if (!success) {
                ToastUtils.showToast("")
            } else {
                ToastUtils.showToast("")
                // The ref must hold a dialog by now, or the non-null assertion throws.
                dialog.element!!.dismiss()
                activity.setResult(10)
                activity.finish()
            }
        }
    }
}
