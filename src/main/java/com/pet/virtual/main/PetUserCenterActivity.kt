/*
 * Hosts the user center fragment in a container and redirects to the login path when the account
 * service reports no logged-in user. initData runs before the layout is set. If login is required,
 * it opens the login path and finishes, while onCreate still goes on to set the layout and add the
 * fragment.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

class PetUserCenterActivity : AppCompatActivity() {

    private fun initNavigation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarColor(R.color.pet_color_f9f9f9)
                        .statusBarDarkFont(true).fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.pet_color_f9f9f9)
                        .fitsSystemWindows(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        setContentView(R.layout.pet_user_center_activity_layout)


        // AppCompatActivity extends FragmentActivity, so this check always passes and the fragment
        // is added on every onCreate.
        if (this is FragmentActivity) {
            FragmentManagementUtil.addFragment(this@PetUserCenterActivity,
                    supportFragmentManager,
                    R.id.fl_fragment,
                    com.pet.virtual.main.PetUserCenterFragment::class.java,
                    false)
            initNavigation()
        }
    }

    private fun initData() {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        // If the account service cannot be found, no redirect happens and the screen opens as
        // usual.
        if (accountService != null) {
            if (!accountService.isLogin()) {
                try {
                    HelloRouter.openPath(this, "/user/login")
                    finish()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * super is not called, so nothing, fragment state included, is written into outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PetUserCenterActivity::class.java))
        }
    }
}
