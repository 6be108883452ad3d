/*
 * Login strategy for the quick page. It reports the QUICK type, supplies QuickLoginFragment as the
 * class to instantiate, and keeps the bound instance so that applyArguments can pass it a Bundle.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

class QuickLogin(private val mContext: Context) : ILoginStrategy {
    private var fragment: QuickLoginFragment? = null

    override fun getStrategyType(): LoginStrategy = LoginStrategy.QUICK

    override fun getFragment(): Fragment? = fragment

    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            // Any fragment that is not a QuickLoginFragment makes this cast throw. A null argument
            // leaves the current instance unchanged.
            this.fragment = fragment as QuickLoginFragment
        }
    }

    override fun applyArguments(bundle: Bundle) {
        // If no fragment is bound, the arguments are lost silently, and the report still goes out.
        fragment?.arguments = bundle

        ThirdPartyAuthConfig.pageReport("fragmentType:quick")
    }

    override fun getFragmentClass(): Class<out Fragment> = QuickLoginFragment::class.java
}
