/*
 * Hosts a mall web fragment under transparent system bars. If no account service is registered or
 * the user is not logged in, onCreate opens the login path and finishes. Otherwise it initialises
 * the mall service and reads url, title and source from intent extras, or from the deep link query
 * when there is no url extra. It passes them to a YouzanFragment as arguments. Back presses go to
 * the fragment first and reach the default handling only when the fragment does not consume them.
 */
package com.pet.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.pet.mall.service.MallServiceInit

class PetMallActivity: AppCompatActivity() {
    private var mFragment: YouzanFragment? = null;

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, PetMallActivity::class.java)
            context.startActivity(starter)
        }
        val TAG = PetMallActivity::class.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.navigationBarColor = ContextCompat.getColor(this, R.color.transparent)

        initNavigation(this)

        val accountService = HelloRouter.getService(IAccountService::class.java)
        if (accountService == null || !accountService.isLogin()) {
            HelloRouter.openPath(this, "/user/login")
            finish()
            return
        }
        // This runs only after the login check passes, so an unauthenticated launch never
        // initialises the mall service.
        MallServiceInit.init(this)

        setContentView(R.layout.activity_cat_mall)


        mFragment = YouzanFragment();
        var url: String ?= intent?.getStringExtra("url")
        var title: String ?= intent?.getStringExtra("title")
        var source: String ?= intent?.getStringExtra("source")
        val uri = intent?.data
        // Deep link query parameters are only used when no url extra was passed
        if (uri != null && url.isNullOrEmpty()) {
            // Title and source extras are overwritten as well, and become null if the query lacks
            // them.
            url = uri.getQueryParameter("url")
            title = uri.getQueryParameter("title")
            source = uri.getQueryParameter("source")
        }
        mFragment?.let {
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            args.putString("source", source)
            it.arguments = args
        }

        // mFragment was assigned just above, so the non-null assertion holds.
        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.mall_placeholder, mFragment!!).commitAllowingStateLoss()
    }

    /**
     * statusColorId defaults to transparent. Any exception from the bar library is only printed,
     * so a styling failure does not stop the activity from starting.
     */
    private fun initNavigation(activity: Activity, statusColorId: Int? = R.color.transparent){
        try {
            ImmersionBar.with(activity)
                .statusBarColor(statusColorId!!)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        if (mFragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }
}
