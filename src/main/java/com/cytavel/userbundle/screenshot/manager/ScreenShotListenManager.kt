/*
 * startListening registers a ContentObserver on external images, with callbacks on the main
 * looper. Each change queries the newest row by DATE_ADDED. The path goes to the listener when the
 * row is recent, differs from the last path reported and contains a screenshot keyword.
 * stopListening unregisters the observer, and a later startListening resets the start time.
 */
package com.cytavel.userbundle.screenshot.manager

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new images whose path names a screenshot and reports each one, once,
 * while listening.
 */
class ScreenShotListenManager private constructor(private val context: Context) {

    interface OnScreenShotListener {
        fun onScreenShot(imagePath: String)
    }

    /**
     * Main-looper handler, so onChange and the listener both run on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    private var listener: OnScreenShotListener? = null
    /**
     * Wall-clock milliseconds when listening began; images added more than 10 s before it are
     * ignored.
     */
    private var startTime = 0L
    /**
     * The path reported last, so repeated change notices for the same image report it only once.
     */
    private var lastPath: String? = null
    private var observer: ContentObserver? = null

    fun setOnScreenShotListener(listener: OnScreenShotListener?) {
        this.listener = listener
    }

    fun startListening() {
        // A second start while listening does nothing and keeps the original start time.
        if (observer != null) return
        startTime = System.currentTimeMillis()
        observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                // A null uri falls back to the whole external images collection.
                handleChange(uri ?: MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
        }.also {
            // notifyForDescendants is true, so changes to individual image rows also trigger
            // onChange.
            context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, it)
        }
    }

    fun stopListening() {
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    private fun handleChange(uri: Uri) {
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)
        // A query that throws, such as a SecurityException without storage permission, is treated
        // like no result.
        val cursor = try {
            context.contentResolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")
        } catch (e: Exception) {
            null
        } ?: return
        cursor.use {
            if (!it.moveToFirst()) return
            val path = it.getString(0) ?: return
            // DATE_ADDED is in seconds; for example, 1_000 s becomes 1_000_000 ms to compare with
            // startTime.
            val addedMs = it.getLong(1) * 1000
            if (addedMs < startTime - 10_000 || path == lastPath) return
            // The path is lower-cased before matching, so ScreenShot_01.png matches "screenshot".
            if (KEYWORDS.any { k -> path.lowercase().contains(k) }) {
                lastPath = path
                listener?.onScreenShot(path)
            }
        }
    }

    companion object {
        private val KEYWORDS = listOf("screenshot", "screen_shot", "screen-shot", "screencapture", "截屏")

        /**
         * Only the application context is kept, so a long-lived manager does not hold an activity.
         */
        fun newInstance(context: Context) = ScreenShotListenManager(context.applicationContext)
    }
}
