/*
 * Picks an animation player by the file extension found in the command's uri and forwards
 * lifecycle calls to it. The player is built once in init, so the uri must be set before
 * construction. onPause, onStop, onRelease and onResume reach the player, while onCreate and
 * onDestroy only run the empty base hooks.
 */
package com.cytavel.pet.proxy

import com.cytavel.pet.core.AniGifService
import com.cytavel.pet.core.AniLottieService
import com.cytavel.pet.core.AniPagService
import com.cytavel.pet.model.AniCommand

class AniServiceProxy(command: AniCommand): AniService() {
    /**
     * Stays null when the uri matches no branch or only .mp4, making every forwarded call a no-op.
     */
    private var aniService: AniService? = null
    private val aniCommand: AniCommand = command

    init {
        buildAniInstance()
    }

    override fun onPause() {
        aniService?.onPause()
    }

    public override fun onCreate() {
        super.onCreate()
    }

    override fun onStop() {
        aniService?.onStop()
    }

    override fun onRelease() {
        aniService?.onRelease()
    }

    public override fun onResume() {
        super.onResume()
        aniService?.onResume()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun buildAniInstance() {
        when {
            // uri!! throws if uri is null; the checks use contains in the order .gif, .pag, .json,
            // so the first match wins, e.g. "a.json.gif" picks the gif player.
            aniCommand.uri!!.contains(".gif") ->
                aniService = AniGifService(aniCommand)

            aniCommand.uri!!.contains(".pag") ->
                aniService = AniPagService(aniCommand)

            aniCommand.uri!!.contains(".json") ->
                aniService = AniLottieService(aniCommand)

            // mp4 暂无对应的动画实现
            aniCommand.uri!!.contains(".mp4") -> {
            }
        }
    }
}
