/*
 * Callable that dismisses the given share alert, handed to the share service when a share starts.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.support.alert.wukong.PetFeedDynamicShareAlert

class PetPictureBlockDismissAction(private val shareAlert: PetFeedDynamicShareAlert) : () -> Unit {

    override fun invoke() {
        shareAlert.dismiss()
    }
}
