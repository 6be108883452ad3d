/*
 * Full-screen activity that loads a fixed intimacy description page into a WebFragment with its
 * top bar hidden. onCreate sets up the status bar first and then the views. The close button and
 * the content frame finish the activity, and the top background absorbs taps.
 */
package com.pet.virtual.main.catgarden

import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentTransaction
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.WebFragment

class PetInitDescActivity : BaseActivity() {

    companion object {
        const val INTIMACY_URL = "https://m.petapp.example/mf/spa/u_mdrzyh/latest/MA2311254775613856564117652.html?activityCode=MA2311254775613856564117652&citycode=021&adcode=021"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigation()
        initView()
    }

    override fun getContentView(): Int {
        return R.layout.pet_cat_graden_init_desc
    }

    private fun initView() {
       val bundle = Bundle()
        bundle.putString("url", INTIMACY_URL)
        bundle.putInt("style", WebFragment.STYLE_TOPBAR_GONE)
        val webviewFragment = WebFragment.newInstance(bundle)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction =
            fragmentManager!!.beginTransaction().replace(R.id.pet_init_desc_webview, webviewFragment)
        // Runs the transaction synchronously, so the fragment is attached before onCreate returns,
        // and it does not throw if state has already been saved.
        fragmentTransaction.commitNowAllowingStateLoss()
        findViewById<RelativeLayout>(R.id.pet_init_desc_dialog_close)?.setOnClickListener {
            finish()
        }
        // This fires only for taps that no child view handles, so taps on the content frame itself
        // close the screen.
        findViewById<FrameLayout>(R.id.pet_init_desc_dialog_content)?.setOnClickListener {
            finish()
        }

        // An empty listener still makes this view clickable, so taps here stop at it instead of
        // reaching the views underneath.
        findViewById<RelativeLayout>(R.id.pet_init_desc_dialog_top_bg)?.setOnClickListener {
            //拦截事件
        }
    }

    private fun initNavigation() {
        try {
            // From API 23 dark status-bar icons are available, so the bar is transparent with dark
            // icons; older versions get a solid white bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.transparent)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.mine_pet_white)
                    .fitsSystemWindows(false)
                    .init()
            }
        } catch (e: Exception) {
            // Errors from status-bar setup are printed and ignored, so the activity still opens.
            e.printStackTrace()
        }
    }
}
