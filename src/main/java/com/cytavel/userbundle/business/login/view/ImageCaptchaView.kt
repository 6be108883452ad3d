/*
 * Narrows ImageCaptchaLoginView for the change-mobile page: it takes its own listener type, which
 * extends the presenter's, and offers inActive as another name for inactive.
 */
package com.cytavel.userbundle.business.login.view

import android.content.Context
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter

/** The image-captcha box as the change-mobile page uses it. */
class ImageCaptchaView(context: Context) : ImageCaptchaLoginView(context) {

    interface OnCaptchaImageListener : IImageCaptchaLoginViewPresenter.OnCaptchaImageListener

    fun setOnCaptchaImageListener(listener: OnCaptchaImageListener?) {
        super.setOnCaptchaImageListener(listener)
    }

    fun inActive() = inactive()
}
