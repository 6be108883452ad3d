/*
 * A web fragment that can override the browser user agent. onCreate reads the agent from its
 * arguments. initWebSetting keeps the base setup when no agent is given, or applies its own
 * settings ending with that agent, so it must run after onCreate to see the value.
 */
package com.pet.business.hybrid

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import com.cytavel.bundlelibrary.web.WebFragment

/**
 * H5 Fragments
 */
class PetWebFragment : WebFragment() {

    private var userAgent = ""

    companion object {
        fun newInstance(args: Bundle?) = PetWebFragment().apply {
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the agent empty, which selects the base settings.
        userAgent = arguments?.getString(PetWebActivity.KEY_USER_AGENT) ?: ""
    }

    override fun initWebSetting() {
        if (TextUtils.isEmpty(userAgent)) {
            super.initWebSetting()
        } else {
            val webSettings = webView.settings
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = false
            webSettings.javaScriptEnabled = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.setNeedInitialFocus(false)
            webSettings.savePassword = false
            // Replaces the whole default agent string rather than appending to it.
            webSettings.userAgentString = userAgent
        }
    }
}
