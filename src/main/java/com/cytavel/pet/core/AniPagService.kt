/*
 * Plays a PAG animation for an AniCommand in a PAGImageView that construction inflates into the
 * command's container. onPause does nothing for a null or empty uri. A uri containing local_ is
 * loaded from the app assets and played at once. Any other uri is loaded with setPathAsync, and
 * playback is started on the UI thread from the load callback. Both paths apply repeatCount, using
 * 0 when it is null, and attach a listener that forwards start, end, cancel and repeat to the
 * command's callback. onDestroy pauses the view, while onStop and onRelease do nothing.
 */
package com.cytavel.pet.core

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService
import org.libpag.PAGFile
import org.libpag.PAGImageView

class AniPagService(command: AniCommand) : AniService() {

    //record this command
    private val command4 = command
    private var pagView: PAGImageView? = null

    init {
        try {
            this.command = command
            //inflate layout
            val inflate = LayoutInflater.from(this.command?.context).inflate(
                R.layout.pet_pag_view_layout, null
            ) as LinearLayout
            //add layout to container
            this.command?.container?.addView(inflate)
            pagView = inflate.findViewById<PAGImageView>(R.id.pet_ani_engine_pag_view)
        } catch (e: java.lang.Exception) {
            //todo 如果出现异常 由业务自己catch log
        }

    }

    override fun onPause() {
        command?.uri?.let {
            // Because let is inline, this return leaves onPause itself, not just the lambda.
            if (it.isNullOrEmpty()) {
                return
            }
            // Cancel is reported as a pause, and frame updates are ignored.
            val listener = object : PAGImageView.PAGImageViewListener {
                override fun onAnimationStart(view: PAGImageView?) {
                    command?.callBack?.onAniStart()
                }

                override fun onAnimationEnd(view: PAGImageView?) {
                    command?.callBack?.onAniEnd()
                }

                override fun onAnimationCancel(view: PAGImageView?) {
                    command?.callBack?.onAniPause()
                }

                override fun onAnimationRepeat(view: PAGImageView?) {
                    command?.callBack?.onAniRepeat()

                }

                override fun onAnimationUpdate(view: PAGImageView?) {
                }
            }
            pagView?.let { pagImageView ->
                if (it.contains("local_")) {
                    // Any exception while loading the asset or starting playback is caught and
                    // ignored, so the animation may just not appear.
                    try {
                        pagImageView.setComposition(
                            PAGFile.Load(
                                command?.context?.assets,
                                it
                            )
                        )
                        pagImageView.setRepeatCount(command?.repeatCount ?: 0)
                        pagImageView.addListener(listener)
                        pagImageView.play()
                    } catch (_: Exception) {
                    }
                } else {
                    // The completion callback reaches the view through pagView and not
                    // pagImageView. setCurrentFrame runs before the hop to the UI thread, and any
                    // exception inside the callback is caught and ignored.
                    pagImageView.setPathAsync(command?.uri) {
                        try {
                            pagView?.setCurrentFrame(1)
                            // Calling runOnUiThread means the command's context is typed as an
                            // Activity. The repeat count, the listener and play are all applied
                            // there.
                            command?.context?.runOnUiThread {
                                pagView?.setRepeatCount(
                                    command?.repeatCount ?: 0)
                                pagView?.addListener(listener)
                                pagView?.play()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

            }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is paused after the base onDestroy has run.
        pagView?.pause()
    }


    override fun onStop() {

    }

    override fun onRelease() {

    }
}
