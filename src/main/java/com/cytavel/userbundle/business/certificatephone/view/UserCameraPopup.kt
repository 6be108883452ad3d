/*
 * Bottom popup that offers the album or the camera as a picture source. Taps on those two rows are
 * forwarded to the listener and leave closing to the caller, while the cancel row dismisses the
 * popup directly. The setters return the popup for chaining.
 */
package com.cytavel.userbundle.business.certificatephone.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import razerdp.basepopup.BasePopupWindow

/** Bottom popup asking where a picture comes from: the album or the camera; "取消" closes it. */
open class UserCameraPopup(context: Context) : BasePopupWindow(context) {

    /**
     * Null until set; taps on the photo and camera rows do nothing until then.
     */
    private var listener: UserCameraPopListener? = null

    init {
        findViewById(R.id.tv_camera_pop_photo)?.setOnClickListener { listener?.onPopPhotoClick() }
        findViewById(R.id.tv_camera_pop_camera)?.setOnClickListener { listener?.onPopCameraClick() }
        findViewById(R.id.tv_camera_pop_cancel)?.setOnClickListener { dismiss() }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.user_camera_pop_menu)

    fun setTitle(title: String?): UserCameraPopup {
        (findViewById(R.id.tv_camera_pop_title) as? TextView)?.apply {
            text = title
            // A null or empty title hides the title row instead of leaving a blank line.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        return this
    }

    fun setUserCameraPopClickListener(listener: UserCameraPopListener?): UserCameraPopup {
        this.listener = listener
        return this
    }
}
