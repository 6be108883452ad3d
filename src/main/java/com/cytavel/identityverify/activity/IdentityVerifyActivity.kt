/*
 * Hosts a web fragment that runs the verification page, then reports the outcome to the caller's
 * listener when the screen is destroyed. The companion's start puts the listener in a static map
 * under a timestamp key and passes that key as an intent extra. The hybrid service fills
 * authResult before the activity finishes.
 */
package com.cytavel.identityverify.activity

import android.content.Context
import android.content.Intent

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.identityverify.model.IdentityAuthResult

internal class IdentityVerifyActivity : BaseBackActivity() {

    private var webFragment: WebFragment? = null

    internal var authResult: IdentityAuthResult? = null
    private var listenerId: Long? = null

    override fun getContentView(): Int = R.layout.identity_activity_verify

    override fun init() {
        super.init()
        // Without a listener the extra is absent, so the id is -1 and every later map lookup finds
        // nothing.
        listenerId = intent.getLongExtra(LISTENER_KEY, -1L)
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(intent.extras)
        }
        webFragment?.setProgressVisible(false)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Committing now adds the fragment to the container before init returns.
        fragmentTransaction.replace(R.id.web_container, webFragment!!).commitNowAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        webFragment?.processBundle(intent.extras)
    }

    override fun onBackPressed() {
        // The fragment's handleOnBack gets first chance; the activity closes only when the
        // fragment is missing, not added, or declines.
        if (!(webFragment != null && webFragment!!.isAdded && webFragment!!.handleOnBack())) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        val result = authResult?.authResult?.toLowerCase()
        // The match ignores case, so an authResult of "SUCCESS" becomes "success" and triggers
        // onSuccess; a null result, or any other value, goes to onFail with whatever token is
        // present.
        if (authResult != null && result == "success") {
            listeners[listenerId]?.onSuccess(authResult?.authToken)
        } else {
            listeners[listenerId]?.onFail(authResult?.authToken)
        }
        // Removing the entry stops the static map from holding the listener after this screen
        // ends.
        listeners.remove(listenerId)
        super.onDestroy()
    }

    companion object {

        private const val URL_KEY = "url"
        private const val LISTENER_KEY = "listenerKey"

        // Listeners keyed by launch timestamp; the key travels to the activity as an intent extra.
        private var listeners = HashMap<Long, IdentityVerifyListener>()

        @JvmStatic
        fun start(context: Context, url: String,
                  listener: IdentityVerifyListener? = null) {
            val intent = Intent(context, IdentityVerifyActivity::class.java)
            intent.putExtra(URL_KEY, url)
            if (listener != null) {
                val timestamp = System.currentTimeMillis()
                listeners[timestamp] = listener
                intent.putExtra(LISTENER_KEY, timestamp)
            }
            context.startActivity(intent)
        }

    }
}
