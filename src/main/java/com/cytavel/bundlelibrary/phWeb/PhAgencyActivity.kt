/*
 * Hosts one PhWebFragment filling the content area, reusing an existing one after recreation and
 * offering back presses to it first.
 */
package com.cytavel.bundlelibrary.phWeb

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** The hybrid container's activity: one [PhWebFragment] with the intent's extras; back steps the page first. */
class PhAgencyActivity : FragmentActivity() {
    private var fragment: PhWebFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found.
        fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? PhWebFragment
        if (fragment == null) {
            fragment = PhWebFragment().apply { arguments = intent.extras ?: Bundle() }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment!!).commitNow()
        }
    }

    override fun onBackPressed() {
        // Falls back to the normal back behaviour unless the fragment reports it handled the
        // press.
        if (fragment?.handleOnBack() != true) super.onBackPressed()
    }
}
