/*
 * Plays a Lottie animation for an AniCommand in a LottieAnimationView that construction inflates
 * into the command's container. In onPause, a uri containing local_ is treated as an asset name
 * and played at once. Any other uri is loaded from the network, with repeatCount applied. A
 * repeatCount of -1 turns on looping, and animator events are forwarded to the command's callback.
 * onStop pauses, onResume resumes and onStart cancels the view's animation.
 */
package com.cytavel.pet.core

import android.animation.Animator
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class AniLottieService(command: AniCommand) : AniService() {

    private var lottieView: LottieAnimationView? = null

    private val command3 = command
    init {
        try {
            this.command = command
            //inflate container
            val container = LayoutInflater.from(this.command?.context).inflate(
                R.layout.pet_lottie_view_layout, null
            ) as LinearLayout
            //add layout to container
            this.command?.container?.addView(container)
            lottieView =
                container?.findViewById<LottieAnimationView>(R.id.pet_ani_engine_lottie_view)
        } catch (e: java.lang.Exception) {
            //todo 如果出现异常 由业务自己catch log
        }
    }

    override fun onPause() {
        command?.uri?.let {
            if (it.contains("local_")) {
                lottieView?.setAnimation(it)
                lottieView?.playAnimation()
            } else {
                lottieView?.setAnimationFromUrl(it)
                // A null repeatCount becomes 0, so the network animation plays once.
                lottieView?.repeatCount = command?.repeatCount ?: 0
            }
        }
        //循环时长
        if (command?.repeatCount == -1) {
            lottieView?.loop(true)
        }

        // Each onPause call adds one more listener. After two calls, every animator event reaches
        // the callback twice.
        lottieView?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                command?.callBack?.onAniStart()
            }

            override fun onAnimationEnd(animation: Animator?) {
                command?.callBack?.onAniEnd()

            }

            // A cancel is reported to the callback as a pause.
            override fun onAnimationCancel(animation: Animator?) {
                command?.callBack?.onAniPause()
            }

            override fun onAnimationRepeat(animation: Animator?) {
                command?.callBack?.onAniRepeat()
            }
        })


    }

    override fun onStop() {
        //暂停动画
        lottieView?.pauseAnimation()
    }

    override fun onStart() {
        lottieView?.cancelAnimation()
    }

    override fun onResume() {
        lottieView?.resumeAnimation()
    }


    override fun onRelease() {

    }
}
