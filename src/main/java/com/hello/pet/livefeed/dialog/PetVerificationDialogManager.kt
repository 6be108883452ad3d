/*
 * Fetches an image captcha from the pet live service, shows it in a reusable dialog, and submits
 * the user's typed code for checking. The flow runs from show2 to requestImageVerification, then
 * processVerification and showVerificationDialog; the confirm button then goes through
 * submitImageProof and handleProofResult. Both network calls run in GlobalScope coroutines and
 * switch back through PetRewardVideo.runOnUIThread before touching views. The view fields are
 * filled only when the dialog is first built, and the listener receives the result only when the
 * proof succeeds.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.hello.pet.R
import com.hello.pet.livefeed.model.PetLiveClient
import com.hello.pet.livefeed.model.api.ImageProofRequest
import com.hello.pet.livefeed.model.api.ImageProofRes
import com.hello.pet.livefeed.model.api.ImageVerificationRequest
import com.hello.pet.livefeed.model.api.ImageVerificationRes
import com.hello.pet.reward.PetRewardVideo
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The context must be an Activity, since every show path casts it to check isFinishing and
 * isDestroyed.
 */
class PetVerificationDialogManager(val context: Context) {
    private var verificationImg: ImageView? = null
    private var refreshImg: ImageView? = null
    private var cancelImg: ImageView? = null
    private var verificationEdit: EditText? = null
    private var sureBtn: TextView? = null
    private var listener: OnActionListener? = null
    /**
     * Built lazily on the first successful fetch and then reused, so refreshes only swap the
     * image.
     */
    private var dialog: PetCenterDialog? = null
    /**
     * Does nothing, not even storing the listener, when the activity is finishing or destroyed.
     */
    fun show2(listener: OnActionListener) {
        if (!(context as Activity).isFinishing && !context.isDestroyed) {
            this.listener = listener
            requestImageVerification()
        }
    }

    /**
     * Also called by the refresh button, which re-runs the whole fetch and redisplay on the
     * existing dialog.
     */
    private fun requestImageVerification() {
        GlobalScope.launch {
            val request =
                PetLiveClient.fetchPetLiveService().getImageVerification(ImageVerificationRequest().apply {
                    // A missing preference file or key sends an empty user id instead of failing.
                    this.userId = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
                        ?.getString("key_miaowa_id")
                        ?: ""
                }).awaitHiResponse()
            // The result is handled back through runOnUIThread because the Toast and dialog work
            // must not run on the coroutine's thread.
            PetRewardVideo.runOnUIThread {
                // A failed response shows its message instead of the dialog.
                if (request.isSuccess) {
                    processVerification(request.data)
                } else {
                    Toast.makeText(context, request.msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun showVerificationDialog(data: ImageVerificationRes?) {
        if (!(context as Activity).isFinishing && !context.isDestroyed) {
            // Wiring runs once, so the click handlers and view references stay bound to the first
            // dialog for its lifetime.
            if (dialog == null) {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_feed_verification_code, null)
                dialog = PetCenterDialog(context, R.style.petCenterDialog)
                    .apply {
                        setContentView(view)
                        // A dim amount of zero keeps the screen behind the dialog undarkened.
                        window!!.setDimAmount(0.0f)
                        this@PetVerificationDialogManager.sureBtn = view.findViewById(R.id.sureBtn)
                        this@PetVerificationDialogManager.refreshImg =
                            view.findViewById(R.id.refreshImg)
                        this@PetVerificationDialogManager.cancelImg =
                            view.findViewById(R.id.cancelImg)
                        this@PetVerificationDialogManager.verificationEdit =
                            view.findViewById(R.id.verificationEdit)
                        view.findViewById<ImageView>(R.id.verificationImg)
                            .also { this@PetVerificationDialogManager.verificationImg = it }
                        this@PetVerificationDialogManager.cancelImg?.clickWithTrigger {
                            this@PetVerificationDialogManager.dialog?.dismiss()
                        }
                        // Input that is empty after trimming shows a prompt toast and returns
                        // early, so no request is sent.
                        this@PetVerificationDialogManager.sureBtn?.clickWithTrigger {
                            if (this@PetVerificationDialogManager.verificationEdit?.text?.toString()
                                    ?.trim()?.isEmpty() == true
                            ) {
                                Toast.makeText(
                                    this@PetVerificationDialogManager.context,
                                    "请输入图片验证码",
                                    Toast.LENGTH_LONG
                                ).show()
                                return@clickWithTrigger
                            }
                            submitImageProof()
                        }
                        this@PetVerificationDialogManager.refreshImg?.clickWithTrigger {
                            requestImageVerification()
                        }
                    }
            }

            dialog?.also { it ->
                val imgBitMap = decodeBase64Image(data?.imageToBase64)
                // If decoding fails, the old captcha image stays in place, and the dialog is still
                // shown.
                imgBitMap?.let {
                    verificationImg?.setImageBitmap(it)
                }
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
    }

    fun dismiss(){
        dialog?.dismiss()
    }

    /**
     * Expects a data-URI-style string and keeps only the piece after the first comma. For
     * "data:image/png;base64,AAAA" that piece is "AAAA". Input with no comma makes get(1) throw,
     * and any exception here yields null.
     */
    fun decodeBase64Image(base64Str: String?): Bitmap? {
        return try {
            val pureBase64 = base64Str?.split(",")?.get(1)
            val decodedString = Base64.decode(pureBase64, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    private fun processVerification(data: ImageVerificationRes?) {
        showVerificationDialog(data)
    }

    /**
     * setListener and setActionListener write the same field, so whichever runs last wins,
     * including the one made by show2.
     */
    fun setListener(listener: OnActionListener?) {
        this.listener = listener
    }

    fun getActionListener(): OnActionListener? = listener

    fun setActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    /**
     * The code is read from the edit field when the coroutine builds the request, not when the
     * button is tapped.
     */
    private fun submitImageProof() {
        GlobalScope.launch {
            val request =
                PetLiveClient.fetchPetLiveService().directImageProof(
                    ImageProofRequest().apply {
                        this.userId = (SPHandle.getNamed(context, "sp_miaowa_shareinfo")
                            ?.getString("key_miaowa_id")
                            ?: "")
                        this.imageCode = verificationEdit?.text?.toString()?.trim() ?: ""
                    }
                ).awaitHiResponse()
            PetRewardVideo.runOnUIThread {
                if (request?.isSuccess == true) {
                    handleProofResult(request?.data)
                } else {
                    Toast.makeText(context, request?.msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun handleProofResult(data: ImageProofRes?) {
        // Only a verifyStatus of exactly "1" counts as success. Any other value, or a null body,
        // leaves the dialog open with an error toast.
        val isSuccess = data?.verifyStatus == "1"
        if (isSuccess) {
            dismiss()
            // Because this branch requires "1", the listener always receives "1" here.
            listener?.onResult(data?.verifyStatus ?: "")
        } else {
            Toast.makeText(context, "验证码输入错误", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Callback for a passed captcha check. It fires after the dialog is dismissed.
     */
    interface OnActionListener {
        fun onResult(result: String)
    }
}
