package com.pet.mall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.youzan.androidsdkx5.YouzanBrowser

/**
 * A fragment hosting one shop web view: subclasses name the layout and the web view's id.
 */
abstract class WebViewFragment : Fragment() {

    lateinit var webView: YouzanBrowser
        private set

    abstract fun getLayoutId(): Int

    abstract fun getWebViewId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        webView = view.findViewById<YouzanBrowser>(getWebViewId())!!
        return view
    }

    /**
     * Back inside the web history; false when there is nowhere to go back to.
     */
    open fun onBackPressed(): Boolean = false

    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }
}
