/*
 * Shows the cancel-account layout and makes the top bar's left button close the screen.
 */
package com.pet.virtual.main

import android.os.Bundle

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar

class CancelAccountActivity : BaseActivity() {
    private var topBar: TopBar? = null

    override fun getContentView(): Int = R.layout.activity_cancel_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup can yield null if the layout lacks this id, so the listener is attached only
        // when the bar exists.
        topBar = findViewById(R.id.topBar)
        if (topBar != null) {
            topBar!!.setOnLeftClickListener { finish() }
        }
    }
}
