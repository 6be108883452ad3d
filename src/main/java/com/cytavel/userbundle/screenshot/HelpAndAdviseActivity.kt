/*
 * Feedback screen. init shows the screenshot whose path arrives in the intent and wires the submit
 * button. submit checks the text, then posts it in a coroutine on the user gateway with the entry
 * type and the image's file name, closing the screen on success. The start method fills the two
 * extras that init and submit read. The coroutine helper is cancelled in onDestroy.
 */
package com.cytavel.userbundle.screenshot

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.EditText
import android.widget.ImageView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Help and advice: the user writes what went wrong, with the screenshot that brought them here. */
class HelpAndAdviseActivity : BaseBackActivity() {

    /**
     * Only the image's file name goes into imageName, not the file or its full path.
     */
    @ActionValue("user.feedback.submit")
    class FeedbackRequest(var content: String?, var fromType: Int, var imageName: String?) : BaseApiModel()

    interface FeedbackService {
        @POST
        fun submit(@Body request: FeedbackRequest): Call<HiResponse<Any?>>
    }

    /**
     * Null when the intent carried no path; then no picture is shown and imageName is sent as
     * null.
     */
    private var imagePath: String? = null
    private val coroutine = CoroutineSupport()

    override fun getContentView(): Int = R.layout.user_activity_help_advise

    override fun init() {
        super.init()
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)
        // decodeFile returns null for a missing or unreadable file, and the ImageView is then left
        // empty.
        imagePath?.let { path -> BitmapFactory.decodeFile(path)?.let { findViewById<ImageView>(R.id.iv_screenshot).setImageBitmap(it) } }
        findViewById<android.view.View>(R.id.tv_submit).setOnClickListener { submit() }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancel()
    }

    private fun submit() {
        // Input that is only whitespace trims to empty and is rejected with a toast, so no request
        // is sent.
        val content = findViewById<EditText>(R.id.et_advise).text.toString().trim()
        if (content.isEmpty()) {
            HMUIToast.toast(this, getString(R.string.user_help_advise_empty))
            return
        }
        coroutine.launch {
            // fromType defaults to 0 when the extra is missing. For /data/x/shot.png the name sent
            // is shot.png, and a path without '/' is sent whole.
            val rsp = UserNetClient.getService(FeedbackService::class.java)
                .submit(FeedbackRequest(content, intent.getIntExtra(EXTRA_FROM_TYPE, 0), imagePath?.substringAfterLast('/')))
                .awaitHiResponse()
            // On failure the server's msg is shown and the screen stays open, so the user can
            // submit again.
            if (rsp.isSuccess) {
                HMUIToast.toast(this@HelpAndAdviseActivity, getString(R.string.user_help_advise_done))
                finish()
            } else {
                HMUIToast.toast(this@HelpAndAdviseActivity, rsp.msg ?: "")
            }
        }
    }

    companion object {
        const val EXTRA_FROM_TYPE = "fromType"
        const val EXTRA_IMAGE_PATH = "imagePath"

        /**
         * Both extras are always put; a null imagePath reads back as null in init.
         */
        fun start(activity: Activity, fromType: Int, imagePath: String?) {
            activity.startActivity(Intent(activity, HelpAndAdviseActivity::class.java)
                .putExtra(EXTRA_FROM_TYPE, fromType)
                .putExtra(EXTRA_IMAGE_PATH, imagePath))
        }
    }
}
