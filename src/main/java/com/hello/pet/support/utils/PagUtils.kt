/*
 * Helpers for a bundled font and for asynchronous PAG animation playback. loadPagView loads a file
 * into a PAGImageView, then on the UI thread sets the repeat count, attaches a listener and starts
 * playback. The listener turns lifecycle events into integer codes: 1 start, 0 end, 2 cancel, 3
 * repeat, 4 frame update. It removes itself on end or cancel, so repeated loads on one view don't
 * pile up listeners.
 */
package com.hello.pet.support.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import org.jetbrains.anko.runOnUiThread
import org.libpag.PAGImageView

class PagUtils {

    companion object {

        /**
         * 加载字体
         */
        fun loadFont(context: Context?): Typeface? {
            // A null context gives null; otherwise a missing asset makes createFromAsset throw.
            return if (context == null) null else Typeface.createFromAsset(context.assets, "fonts/jiemaoali.otf")
        }

        /**
         * 异步加载Pag
         * @param path pag素材路径
         * @param view pag根布局
         * @param maxRepeat 最大重复次数（不加表示重复1次）
         * @param function 加载的回调
         */
        fun loadPagView(path: String?, view: PAGImageView?, maxRepeat: Int = 1, function: ((Int?) -> Unit)? = null) {
            // A null or empty path does nothing, leaving the view's visibility unchanged.
            if (!TextUtils.isEmpty(path)) {
                view?.let {v->
                    v.visibility = View.VISIBLE
                    val pagListener = object : PAGImageView.PAGImageViewListener{
                        override fun onAnimationStart(p0: PAGImageView?) {
                            function?.invoke(1)
                        }

                        override fun onAnimationEnd(p0: PAGImageView?) {
                            function?.invoke(0)
                            v.removeListener(this)
                        }

                        override fun onAnimationCancel(p0: PAGImageView?) {
                            function?.invoke(2)
                            v.removeListener(this)
                        }

                        override fun onAnimationRepeat(p0: PAGImageView?) {
                            function?.invoke(3)
                        }

                        override fun onAnimationUpdate(p0: PAGImageView?) {
                            // This fires on every rendered frame, so the callback must be cheap.
                            function?.invoke(4)
                        }

                    }
                    // The load finishes asynchronously, so the view setup and play() are posted to
                    // the UI thread. An exception is swallowed, which leaves the view visible with
                    // no callback ever fired.
                    v.setPathAsync(path){file->
                        try {
                            // Frame index 1 is the second frame, because indices start at 0.
                            v.setCurrentFrame(1)//手动设置第二帧
                            v.context?.runOnUiThread{
                                v.setRepeatCount(maxRepeat)
                                v.addListener(pagListener)
                                v.play()
                            }
                        }catch (e: Exception){

                        }
                    }
                }

            }
        }
    }
}
