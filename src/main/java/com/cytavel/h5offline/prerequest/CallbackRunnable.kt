/*
 * Runnable that loads the given script string into the given web view.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.IWebView

internal class CallbackRunnable(val view: IWebView, val script: String) : Runnable {
    override fun run() {
        view.loadUrl(script)
    }

}
