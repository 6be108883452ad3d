package com.cytavel.bundlelibrary.easycapture

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.GetImagePathUtil

/** Takes the result of a picture picked or captured for [requestCode] and hands its file path on. */
class EasyCaptureOrPick(
    private val context: Context,
    private val requestCode: Int,
    private val onPicture: (String?) -> Unit
) {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) return
        onPicture(data?.data?.let { GetImagePathUtil.getImagePath(context, it) })
    }
}
