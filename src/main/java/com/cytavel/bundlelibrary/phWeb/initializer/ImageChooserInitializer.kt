package com.cytavel.bundlelibrary.phWeb.initializer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.cytavel.bundlelibrary.web.client.MyWebClient

/**
 * A page's file input: opens the system picker for images and hands the picked files (or none,
 * when cancelled) back to the page.
 */
class ImageChooserInitializer(private val activity: Activity) : MyWebClient.OnImageChooserListener {

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
        pending?.onReceiveValue(null)
        pending = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        if (params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
        } catch (e: Exception) {
            pending?.onReceiveValue(null)
            pending = null
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val callback = pending ?: return
        pending = null
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
    }

    companion object {
        const val REQUEST_CODE = 0x1a7

        /** The page waiting for files; a new initializer per call shares it. */
        private var pending: ValueCallback<Array<Uri>>? = null
    }
}
