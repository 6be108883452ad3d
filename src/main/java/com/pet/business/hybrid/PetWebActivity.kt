/*
 * Hosts a single PetWebFragment for H5 pages. start() passes the url and optional user agent as
 * extras. init reuses the fragment found by tag or creates one from the extras. Later intents are
 * forwarded to the fragment, and back presses are offered to it first. The status bar is styled
 * from the extras and reset on destroy.
 */
package com.pet.business.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils

class PetWebActivity : BaseActivity() {

    private var webFragment: PetWebFragment? = null

    /**
     * Lets init find the fragment again after the activity is recreated instead of adding a second
     * one.
     */
    private val FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT"

    companion object {
        const val KEY_USER_AGENT = "key_user_agent"
        const val KEY_WEB_URL = "url"
        /**
         * An empty userAgent makes the fragment keep its base web settings.
         */
        fun start(context: Context, url: String, userAgent :String = "") {
            val intent: Intent = Intent(context, PetWebActivity::class.java)
            intent.putExtra(KEY_WEB_URL, url)
            intent.putExtra(KEY_USER_AGENT, userAgent)
            context.startActivity(intent)
        }
    }

    override fun init() {
        super.init()
        WebStatusBarUtils.applyStatusBar(intent.extras, this as Activity)

        webFragment = (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? PetWebFragment)
        if (null == webFragment) {
            webFragment = PetWebFragment.newInstance(intent.extras)
        } else {
            // A reused fragment is given the current extras instead of being recreated.
            webFragment?.processBundle(intent.extras)
        }
        webFragment?.let {
            // Replacing under the same tag keeps later lookups working; the transaction runs
            // immediately and tolerates already-saved state.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.http_root_view, it, FRAGMENT_TAG)
                    .commitNowAllowingStateLoss()
        }
    }

    override fun getContentView(): Int {
        return R.layout.driver_auth_activity_web
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        webFragment?.processBundle(intent.extras)
    }

    override fun onBackPressed() {
        if (webFragment?.isAdded == true) {
            // true means the fragment consumed the back press, so the activity stays open.
            if (webFragment?.handleOnBack() == true) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.resetStatusBar(this as Activity)
    }
}
