/*
 * A consent screen shown before face authentication. It requests video permissions on create. The
 * auth_type extra selects agree mode, where a checkbox must be ticked before going on, or
 * declaration mode, which shows only a notice. Going on calls FaceAuth.runResumeTask and backing
 * out calls FaceAuth.runCancelTask, and page views and clicks are tracked under names chosen by
 * the mode.
 */
package com.cytavel.facebundle.custom

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.custom.event.CFaceEventU

class FaceAuthAct : BaseFaceAct(){
    companion object {
        const val TYPE_AGREE = "1"

        const val TYPE_DECLARE = "2"

        const val KEY_AUTH_TYPE = "auth_type"

        const val KEY_DETAILS_URL = "details_url"

        const val KEY_IMAGE_URL = "image_url"
    }

    private lateinit var ivChoose: ImageView

    private var currentPageName = "risk_self_face_authorization_page"
    private var statementPageName = "risk_face_togo_statement"

    /**
     * Re-shows the settings dialog, which the base class guard keeps from stacking.
     */
    override fun onRequestPermissionsDenied() {
        showPermissionConfirmDialog()
    }

    /**
     * Every transition passed in is replaced with none.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_face_auth)
        initViews()
        if (!hasPermissionsGranted(Constants.getVideoPermissions())) {
            requestVideoPermissions()
        }
    }

    private fun initViews() {
        val detailsUrl = intent.getStringExtra(KEY_DETAILS_URL)
        val imageUrl = intent.getStringExtra(KEY_IMAGE_URL)
        val authType = intent.getStringExtra(KEY_AUTH_TYPE)
        // ivChoose is assigned below; this listener reads it only on a click, after initViews has
        // returned.
        findViewById<View>(R.id.tv_begin_verify).setOnClickListener(View.OnClickListener {
            // In agree mode an unticked box opens the rule tips instead of going on.
            if (authType == TYPE_AGREE) {
                if (!ivChoose.isSelected) {
                    showRuleTips(detailsUrl)
                    return@OnClickListener
                }
            }
            finishWithAgreement()
        })
        ivChoose = findViewById(R.id.iv_choose)
        val ruleTips = findViewById<TextView>(R.id.tv_rule_action_desc)
        // Any auth type other than "1", including a missing extra, takes the declaration branch.
        // Its page names are set before the page view is tracked so that the names match.
        if (authType == TYPE_AGREE) {
            ivChoose.visibility = View.VISIBLE
            ruleTips.text = getString(R.string.hello_auth_face_agree_text)
        } else {
            currentPageName = "risk_self_face_declaration_page"
            statementPageName = "risk_face_togo"
            ivChoose.visibility = View.GONE
            ruleTips.text = getString(R.string.hello_auth_face_look)
        }

        findViewById<View>(R.id.face_auth_link).setOnClickListener(View.OnClickListener {
            openWebPage(detailsUrl)
        })
        ivChoose.setOnClickListener(View.OnClickListener {
            ivChoose.isSelected = !ivChoose.isSelected
        })
        // The toolbar back button and the hardware back key take the same cancel path and both
        // return RESULT_OK.
        findViewById<View>(R.id.iv_finish_back).setOnClickListener(View.OnClickListener {
            FaceAuth.runCancelTask()
            setResult(RESULT_OK)
            finish()
        })

        loadFaceImage(imageUrl)
        CFaceEventU.instance.trackPageView(currentPageName)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode){
            // Only ACTION_DOWN is consumed, so key-up events go to the default handling.
            KeyEvent.KEYCODE_BACK -> if (event?.action == KeyEvent.ACTION_DOWN) {
                FaceAuth.runCancelTask()
                setResult(RESULT_OK)
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        CFaceEventU.instance.trackPageViewOut(currentPageName)
    }

    private fun openWebPage(url: String?) {
        // Only null is rejected here; a blank URL is still trimmed and passed to WebActivity.
        if(url == null){
            showToast("url is null")
            return
        }
        startActivity(Intent(this, WebActivity::class.java)
                .putExtra("url", url.trim()))
    }

    private fun showRuleTips(url : String?) {
        findViewById<View>(R.id.rl_tips_contain).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_face_server_rule_tips).setVisibility(View.VISIBLE)
        // setOnClickListener replaces the earlier listeners, so repeated calls do not stack
        // handlers.
        findViewById<View>(R.id.tv_look_rule).setOnClickListener(View.OnClickListener {
            openWebPage(url)
        })
        // Agreeing here goes on without the checkbox having been ticked.
        findViewById<View>(R.id.tv_agree_rule).setOnClickListener(View.OnClickListener {
            finishWithAgreement()
        })
        // This path finishes without setting a result, unlike the back paths.
        findViewById<View>(R.id.tv_disagree_rule).setOnClickListener(View.OnClickListener{
            FaceAuth.runCancelTask()
            finish()
        })
    }

    private fun finishWithAgreement() {
        FaceAuth.runResumeTask()
        finish()
        // This still runs after finish(), because finish() only asks for the activity to close.
        CFaceEventU.instance.trackClickButton(currentPageName, statementPageName)
    }

    private fun loadFaceImage(url : String?) {
        val imageView = findViewById<ImageView>(R.id.iv_face_auth)

        // A null or empty URL leaves the layout's image as it is.
        if (url.isNullOrEmpty()){
            return
        }
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView)
    }
}
