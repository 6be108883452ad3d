/*
 * Full-screen, non-cancellable dialog that shows an image above a retry and a cancel button.
 * onCreateView inflates the layout and wires both buttons, and onActivityCreated later loads the
 * image into it. If no image address was passed, a built-in one is used. Each button dismisses the
 * dialog first and then calls the listener, which is told only if it was set before the tap.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R

class HelmetVerifyFailedDialog(
    private val helmetVerifyFailedImg: String? = null
) : BaseFullScreenDialog() {

    /**
     * Kept from onCreateView so that onActivityCreated can find the image view after inflation.
     */
    private var inflaterView: View? = null

    private var mOnHelmetVerifyFailedDialogClickListener: OnHelmetVerifyFailedDialogClickListener? =
        null

    fun setOnHelmetVerifyFailedDialogClickListener(listener: OnHelmetVerifyFailedDialogClickListener) {
        this.mOnHelmetVerifyFailedDialogClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflaterView = inflater.inflate(R.layout.security_dialog_helmet_verify_failed, container, false)
        initClickListener(inflaterView)
        return inflaterView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null and empty input both fall back to the fixed default address.
        val helmetVerifyFailedImg = if (helmetVerifyFailedImg.isNullOrEmpty()) {
            "https://resource.example/security_helmet_verify_failed.png"
        } else {
            helmetVerifyFailedImg
        }
        inflaterView?.findViewById<ImageView>(R.id.iv_helmet_verify_failed)?.let {
            // RESULT caches the transformed image on disk rather than the source data.
            Glide.with(activity).load(helmetVerifyFailedImg).diskCacheStrategy(DiskCacheStrategy.RESULT).into(it)
        }
    }

    private fun initClickListener(view: View?) {
        view?.apply {
            findViewById<View>(R.id.tv_face_helmet_retry).setOnClickListener {
                dismiss()
                mOnHelmetVerifyFailedDialogClickListener?.onRetryClick()
            }
            findViewById<View>(R.id.tv_face_helmet_cancel).setOnClickListener {
                dismiss()
                mOnHelmetVerifyFailedDialogClickListener?.onCancelClick()
            }
        }
    }
}
