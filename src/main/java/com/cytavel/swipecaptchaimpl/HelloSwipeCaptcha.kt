/*
 * Runs a swipe captcha on top of an activity. show fetches the captcha images through
 * SwipeCaptchaHelper behind a loading dialog, then opens a dialog fragment whose view sends the
 * slider offset to checkSwipeCaptcha for verification. Success dismisses the dialog and calls
 * onSuccess; code 2003 shows an error and fetches a new captcha; other errors call onFail and
 * dismiss. The phone, coroutine scope, fragment and loading dialog are shared across rounds, and
 * each step returns early once the activity is closing.
 */
package com.cytavel.swipecaptchaimpl

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.hello.pet.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * Adds itself to the activity lifecycle at construction, so each instance belongs to one activity;
 * fingerPrintHash, when given, is sent with every fetch and check request.
 */
class HelloSwipeCaptcha @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val fingerPrintHash: String? = null
) : LifecycleObserver {

    /**
     * Stored by the last show call because the check and refresh requests reuse it.
     */
    private var phone: String? = null
    private val coroutine by lazy { CoroutineSupport() }
    /**
     * A single fragment is reused for every round, so a refresh pushes new images into the dialog
     * that is already open instead of opening a second one.
     */
    private val swipeCaptchaFragment by lazy { SwipeCaptchaDialogFragment() }
    /**
     * Remembers the current ON_START observer so the next showSwipeCaptchaDialog can remove it
     * before adding one with new bitmaps; otherwise old observers would still apply old images.
     */
    private var startObserver: LifecycleEventObserver? = null
    private val loadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity).create()
            .also {
                it.setCanceledOnTouchOutside(false)
                // The loading dialog can be closed with back but not by touching outside it.
                it.setCancelable(true)
            }
    }

    init {
        mActivity.lifecycle.addObserver(this)
    }

    fun show(listener: OnSwipeCaptchaListener?) {
        show(null, listener)
    }

    fun show(phone: String?, listener: OnSwipeCaptchaListener?) {
        show(phone, null, listener)
    }

    fun show(phone: String?, captchaId: String?, listener: OnSwipeCaptchaListener?) {
        // The same closing-activity guard is repeated inside each callback because a request can
        // finish after the activity has gone.
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        this.phone = phone
        showLoading()
        // On success the callback gets the background bitmap, the piece bitmap and the piece's
        // vertical position; on failure it gets a code and a message.
        SwipeCaptchaHelper.getSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, captchaId, { bgBitmap, swipeBitmap, locationY ->
            if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return@getSwipeCaptcha
            hideLoading()
            showSwipeCaptchaDialog(bgBitmap, swipeBitmap, locationY, listener)
        }, { code, msg ->
            if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return@getSwipeCaptcha
            hideLoading()
            listener?.onFail(code, msg)
            dismissSwipeCaptchaDialog()
        })
    }

    private fun checkSwipeCaptcha(xOffset: Int, listener: OnSwipeCaptchaListener?) {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        if (SwipeCaptchaUtils.isNetConnected(mActivity)) {
            SwipeCaptchaHelper.checkSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, xOffset, {
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return@checkSwipeCaptcha
                dismissSwipeCaptchaDialog()
                listener?.onSuccess()
            }, { code, msg ->
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return@checkSwipeCaptcha
                hideLoading()
                // 2003: slide check failed, show the error and load a new captcha
                if (code == 2003) {
                    refreshSwipeCaptchaDialog(true, mActivity.getString(R.string.swipe_captcha_check_error), listener)
                } else {
                    listener?.onFail(code, msg)
                    dismissSwipeCaptchaDialog()
                }
            })
        } else {
            // 2000: no network connection
            listener?.onFail(2000, "")
            hideLoading()
            dismissSwipeCaptchaDialog()
        }
    }

    private fun refreshSwipeCaptcha(listener: OnSwipeCaptchaListener?) {
        showLoading()
        // Refetches through show with captchaId set to null and the stored phone; the extra
        // showLoading call does nothing when the dialog is already showing.
        show(phone, listener)
    }

    private fun refreshSwipeCaptchaDialog(isRetry: Boolean, errorMsg: String, listener: OnSwipeCaptchaListener?) {
        // If the fragment has no dialog or view yet, it returns without refetching, so a 2003
        // result then leaves only the loading dialog hidden.
        val dialog = swipeCaptchaFragment.dialog ?: return
        val swipeCaptchaView = dialog.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView) ?: return
        if (errorMsg.isNotBlank()) swipeCaptchaView.showErrorView(errorMsg)
        if (isRetry) refreshSwipeCaptcha(listener)
    }

    private fun dismissSwipeCaptchaDialog() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        if (swipeCaptchaFragment.isAdded) swipeCaptchaFragment.dismiss()
    }

    private fun showSwipeCaptchaDialog(bgBitmap: Bitmap, swipeBitmap: Bitmap, locationY: Int, listener: OnSwipeCaptchaListener?) {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        startObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        swipeCaptchaFragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // A newly added observer has ON_START replayed to it when the fragment has already
                // started. On a refresh, the new bitmaps therefore reach the existing view; on the
                // first show, they arrive when the fragment starts.
                if (event == Lifecycle.Event.ON_START) {
                    swipeCaptchaFragment.setOnSwipeCaptchListener(listener)
                    swipeCaptchaFragment.dialog?.apply {
                        setCanceledOnTouchOutside(false)
                        // The captcha dialog cannot be cancelled by the user, so it closes only
                        // through dismissSwipeCaptchaDialog.
                        setCancelable(false)
                        findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                            if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(locationY)
                            setOnCaptchaCallback { xOffset, _ -> checkSwipeCaptcha(xOffset, listener) }
                            setOnRefreshClickListener { refreshSwipeCaptcha(listener) }
                        }
                    }
                }
            }
        }.also { startObserver = it })
        if (!swipeCaptchaFragment.isAdded) swipeCaptchaFragment.show(mActivity.supportFragmentManager)
    }

    private fun showLoading() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        if (!loadingDialog.isShowing) loadingDialog.show()
    }

    private fun hideLoading() {
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) return
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancelChildren()
    }
}
