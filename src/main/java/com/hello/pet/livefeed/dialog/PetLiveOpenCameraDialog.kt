/*
 * A camera popup built on UserCameraPopup that uses live_camera_pop_menu as its content and
 * dismisses itself when outside_container is clicked.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.view.View
import com.hello.pet.R
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup

class PetLiveOpenCameraDialog(context: Context) : UserCameraPopup(context) {

    init {
        findViewById(R.id.outside_container).clickWithTrigger {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.live_camera_pop_menu)
    }

}
