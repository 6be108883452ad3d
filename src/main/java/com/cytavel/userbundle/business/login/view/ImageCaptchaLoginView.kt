/*
 * Inflates the image-captcha layout and forwards three user events to one listener set through
 * setOnCaptchaImageListener: a tap on the picture, a tap on close, and a full code. With no
 * listener the events are dropped. The presenter side pushes a new picture in with onCaptchaImage
 * and clears the input with onCaptchaClear. active and inactive move focus and the soft keyboard
 * to or from the input.
 */
package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.hello.pet.R
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter

/**
 * Image captcha box: the picture (base64 from the server), a 4-character input that reports itself
 * once full, a refresh (tap the picture) and a close button.
 */
open class ImageCaptchaLoginView(context: Context) : FrameLayout(context) {
    private var listener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener? = null
    private val image: ImageView
    private val input: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_image_captcha, this, true)
        image = findViewById(R.id.captchaImageIv)
        input = findViewById(R.id.captchaInputEdt)
        image.setOnClickListener { listener?.onCaptchaRefresh() }
        findViewById<ImageView>(R.id.captchaCloseIv).setOnClickListener { listener?.onCaptchaClose() }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires on every change that leaves at least CODE_LENGTH characters: the fourth
                // character reports once, and a fifth reports again with all five.
                if (s != null && s.length >= CODE_LENGTH) listener?.onInputFinish(s.toString())
            }
        })
    }

    fun setOnCaptchaImageListener(listener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener?) {
        this.listener = listener
    }

    fun onCaptchaImage(base64: String?) {
        // A null string is converted as empty; when the conversion yields null the current picture
        // stays.
        val bytes = SwipeCaptchaUtils.convertBase64(base64 ?: "") ?: return
        image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    fun onCaptchaClear() {
        // The resulting empty text triggers afterTextChanged with length 0, so nothing is
        // reported.
        input.setText("")
    }

    fun active() {
        input.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
    }

    fun inactive() {
        input.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(input.windowToken, 0)
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
