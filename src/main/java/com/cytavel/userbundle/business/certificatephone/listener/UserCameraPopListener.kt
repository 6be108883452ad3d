package com.cytavel.userbundle.business.certificatephone.listener

/** The choice made in the picture-source popup. */
interface UserCameraPopListener {
    fun onPopPhotoClick()
    fun onPopCameraClick()
}
