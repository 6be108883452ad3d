/*
 * Hosts LegoFragment in the layout's containerView and passes the launch intent's data Uri under
 * the key uriData, which the fragment reads back in initView.
 */
package com.cytavel.library.lego.service.page

import android.os.Bundle
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil

class LegoActivity : BaseActivity() {

    override fun init() {
        super.init()

        addLegoFragment()
    }

    private fun addLegoFragment() {
        val bundle = Bundle()
        // intent.data may be null, in which case the fragment receives a null Uri.
        bundle.putParcelable("uriData", intent.data)

        FragmentManagementUtil.addFragment(
            this,
            supportFragmentManager,
            R.id.containerView,
            getFragmentClass(),
            true
        ).arguments = bundle
    }

    private fun getFragmentClass() = LegoFragment::class.java

    fun doNothing() {
    }

    override fun getContentView() = R.layout.lego_activity
}
