/*
 * No-argument action that has the held PostCardActivity create its photo view.
 */
package com.pet.circle.main

class OpenPictureAction(private val activity: PostCardActivity):()->Unit{
    override fun invoke() {
        activity.createPhotoView()
    }
}
