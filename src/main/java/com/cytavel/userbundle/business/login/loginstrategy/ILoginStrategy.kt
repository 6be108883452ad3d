package com.cytavel.userbundle.business.login.loginstrategy

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/** One login screen: its type, the fragment class the host shows, and the shown fragment's arguments. */
interface ILoginStrategy {
    fun getStrategyType(): LoginStrategy

    fun getFragment(): Fragment?

    fun setFragment(fragment: Fragment?)

    fun applyArguments(bundle: Bundle)

    fun getFragmentClass(): Class<out Fragment>
}
