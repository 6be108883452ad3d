/*
 * Runs the app's own recording check through one shared instance. start needs a FragmentActivity;
 * it keeps the listener and opens HelloFaceVerifyAct with the transaction, public key, type and
 * extra data. The page's result reaches a headless ResultFragment added to the caller's activity,
 * which hands it to onResult on the same instance, and onResult then reports success or failure
 * once. Because listener and transactionId live on the singleton, a second start before the first
 * result arrives replaces them.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.HelloBioAuthExtInfo

/**
 * The app's own liveness check (provider HELLO_BIO_AUTH): HelloFaceVerifyAct records and uploads a
 * short face video; its result comes back here and goes to the caller's listener.
 */
class HelloBioFaceAuthImpl private constructor() : IFaceAuth {
    /**
     * Cleared as soon as a result is handled, so a late or repeated result reaches no one.
     */
    private var listener: IFaceAuth.OnAuthListener? = null
    private var transactionId: String? = null

    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        val activity = context as? FragmentActivity
        // The result fragment needs a FragmentActivity, so any other context, null included, fails
        // at once with code -10001.
        if (activity == null) {
            listener.onError("-10001", "no activity for the face check")
            return
        }
        this.listener = listener
        val init = data.requestData?.helloBioAuthInitData
        startFaceVerify(activity, data.transactionId, init?.videoPublicKey, init?.extInfo,
            init?.authType ?: Constants.FACE_VERIFY_TYPE_DEFAULT)
    }

    /** Opens the recording page; also used by that page to start over after a camera error. */
    fun startFaceVerify(activity: Activity, transactionId: String?, rsaPublicKey: String?,
                        ext: HelloBioAuthExtInfo?, type: Int?) {
        this.transactionId = transactionId
        val intent = Intent(activity, HelloFaceVerifyAct::class.java)
            .putExtra(HelloFaceVerifyAct.EXTRA_TRANSACTION_ID, transactionId)
            .putExtra(HelloFaceVerifyAct.EXTRA_RSA_PUBLIC_KEY, rsaPublicKey)
            .putExtra(HelloFaceVerifyAct.EXTRA_FACE_VERIFY_TYPE, type ?: Constants.FACE_VERIFY_TYPE_DEFAULT)
            .putExtra(HelloFaceVerifyAct.EXTRA_FACE_VERIFY_EXT, ext)
        val host = activity as? FragmentActivity
        // No ResultFragment is attached for a plain Activity, so nothing in this class receives
        // the page's result from this launch.
        if (host == null) {
            activity.startActivity(intent)
            return
        }
        if (host is HelloFaceVerifyAct) {
            // started over from the recording page: its result returns to that page, which hands it on
            host.startActivityForResult(intent, Constants.REQUEST_CODE_FACE_VERIFY)
            return
        }
        val fm = host.supportFragmentManager
        // Reuses the fragment found by TAG so repeated checks don't stack receivers; commitNow
        // attaches a new one before startActivityForResult is called on it.
        val receiver = fm.findFragmentByTag(TAG) as? ResultFragment ?: ResultFragment().also {
            fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss()
        }
        receiver.startActivityForResult(intent, Constants.REQUEST_CODE_FACE_VERIFY)
    }

    internal fun onResult(data: Intent?) {
        val l = listener ?: return
        listener = null
        if (data?.getBooleanExtra(Constants.RESULT_KEY_SUCCEED, false) == true) {
            l.onAuthSuccess(AuthSuccessData(transactionId))
        } else {
            // A failure without data, for example a page finished without a result intent, reports
            // code -2 and the default message.
            val code = data?.getIntExtra(Constants.RESULT_KEY_CODE, Constants.CODE_USER_CANCEL) ?: Constants.CODE_USER_CANCEL
            l.onAuthFail(code.toString(), data?.getStringExtra(Constants.RESULT_KEY_MESSAGE) ?: "use cancel")
        }
    }

    /** Headless fragment that receives the recording page's result. */
    class ResultFragment : Fragment() {
        @Deprecated("activity result API of the fragment version in use")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Goes to the shared instance, whose listener was set by the start that opened this
            // page.
            if (requestCode == Constants.REQUEST_CODE_FACE_VERIFY) instance.onResult(data)
            else super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val TAG = "HelloBioFaceAuthResult"

        @JvmStatic
        val instance = HelloBioFaceAuthImpl()

        fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) =
            instance.start(context, data, listener)
    }
}
