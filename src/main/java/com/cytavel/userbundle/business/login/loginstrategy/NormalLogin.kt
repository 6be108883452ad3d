/*
 * Login strategy for the normal page. It reports the NORMAL type, supplies NormalLoginFragment as
 * the class to instantiate, and holds the bound instance so that applyArguments can pass it a
 * Bundle.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

class NormalLogin(private val mContext: Context) : ILoginStrategy {
    private var fragment: NormalLoginFragment? = null

    override fun getStrategyType(): LoginStrategy = LoginStrategy.NORMAL

    override fun getFragment(): Fragment? = fragment

    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            // The cast throws ClassCastException for any other fragment type. A null argument is
            // ignored, so an instance that is already bound is kept.
            this.fragment = fragment as NormalLoginFragment
        }
    }

    override fun applyArguments(bundle: Bundle) {
        // If no fragment is bound, the bundle is dropped, but the page report below is still sent.
        fragment?.arguments = bundle

        ThirdPartyAuthConfig.pageReport("fragmentType:normal")
    }

    override fun getFragmentClass(): Class<out Fragment> = NormalLoginFragment::class.java
}
