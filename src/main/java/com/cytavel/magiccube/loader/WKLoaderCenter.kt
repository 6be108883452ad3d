/*
 * Each load runs on the UI thread. It builds a MagicBoxLayout, an InsertDialog around it, and a
 * MagicInfo whose close action dismisses that dialog. It then starts loading the style url with
 * the caller's data. A load-state listener forwards only the first success or failure to the
 * caller. On success the caller receives the IWKInsert and shows it itself, because loading never
 * shows the dialog.
 */
package com.cytavel.magiccube.loader

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCustomerOperationHandler
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Creates loaders of card pop-ups ("inserts"): the card's style at its url is drawn by a
 * [MagicBoxLayout] with the caller's data and shown in a dialog, which the card's `wk.dismiss` closes.
 */
object WKLoaderCenter {

    fun createInsertLoader(activity: Activity, listener: IWKInsertLoaderListener): IWKInsertLoader =
        object : IWKInsertLoader {
            override fun load(param: WKLoaderParam) {
                // callers may load from a worker thread: the dialog and its card are made on the main thread
                activity.runOnUiThread {
                    listener.onLoadStart()
                    val box = MagicBoxLayout(activity)
                    val insert = InsertDialog(activity, box, param)
                    // A close from the card goes through insert.dismiss, so the dialog listener
                    // reports byUser = false.
                    val info = MagicInfo.Builder().apply {
                        callNativeListener = param.callNativeListener
                        customerOperationHandler = object : IOnCubeCustomerOperationHandler {
                            override fun close() = insert.dismiss()
                        }
                    }.build()
                    box.setOnLoadStateListener(object : OnLoadStateListener {
                        // The box may report more than once; this flag lets the caller hear only
                        // one outcome.
                        private var told = false

                        override fun onLoadSuccess() {
                            if (told) return
                            told = true
                            listener.onLoadSuccess(insert)
                        }

                        override fun onLoadFailed(code: Int, msg: String) {
                            if (told) return
                            told = true
                            listener.onLoadFailed(code, msg)
                        }
                    })
                    // A negative return means loading never started. That failure goes straight to
                    // the caller with code -1, not through the told flag.
                    if (box.loadWithStyleUrl(param.url, param.data, info) < 0) listener.onLoadFailed(-1, "url is empty")
                }
            }
        }

    private class InsertDialog(activity: Activity, box: MagicBoxLayout, param: WKLoaderParam) : IWKInsert {
        private val dialog = Dialog(activity)
        private var listener: IWKInsertDialogListener? = null
        /**
         * Starts true. dismiss() clears it only for its own dismissal, and the dismiss listener
         * sets it back, so closes by back or an outside touch report true.
         */
        private var byUser = true

        init {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(box)
            dialog.setCanceledOnTouchOutside(param.canceledOnTouchOutside)
            dialog.window?.apply {
                setGravity(param.gravity)
                // Full width, with height following the card's content.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(param.dimAmount)
            }
            dialog.setOnShowListener { listener?.onShowing() }
            dialog.setOnDismissListener {
                listener?.onDismiss(byUser)
                byUser = true
            }
        }

        override fun show() = dialog.show()

        override fun dismiss() {
            // This early return keeps byUser from being left false when no dismiss callback will
            // reset it. Otherwise a later close by the user would report false.
            if (!dialog.isShowing) return
            byUser = false
            dialog.dismiss()
        }

        override fun isShowing() = dialog.isShowing

        override fun setDialogListener(listener: IWKInsertDialogListener?) {
            this.listener = listener
        }
    }
}
