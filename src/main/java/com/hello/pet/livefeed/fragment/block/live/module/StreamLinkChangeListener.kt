/*
 * Handles a reported stream switch by either keeping the current frame and swapping the link, or
 * stopping and restarting playback on the new stream type. It compares the reported video type
 * with the link captured at construction and acts only while this block is the current position;
 * otherwise it just logs.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.cytavel.publicbundle.logger.Logger

internal class StreamLinkChangeListener(
        private val originStreamLink: String?,
        private val module: PetLiveVideoViewModule
) : (Boolean, String?, String?, Int?) -> Unit {
    override fun invoke(isSwitchStreamLink: Boolean, currentVideoType: String?, streamType: String?, reason: Int?) {
        /**
         * 根据流链接的变化决定是否需要重新播放
         * 1，当流链接不一致，播放流地址
         * 2，两个流链接一致保留画面，不做处理
         */
        if (isSwitchStreamLink && currentVideoType != originStreamLink && module.isCurrentBlockPosition() == true) {
            Logger.debugWithTag(module.logTag, "${module.fetchCurrentBlockData()?.catHouseName}----流地址变更，重新播放")
            // Without a play control the status is null, so neither status branch runs and
            // playback simply restarts below.
            val status = module.fetchPlayControl()?.getStatusCode(reason)
            Logger.debugWithTag(module.logTag,"切换视角--切换流类型--" + status)
            /**
             * 状态为 1、3、4 且正在播放时，保留画面直接切换流地址
             */
            if (status == 1 || status == 3 || status == 4) {
                if (module.fetchPlayControl()?.isPlaying() == true) {
                    Logger.debugWithTag(module.logTag,"切换视角回调保留截图功能调用")
                    module.changeLink(currentVideoType)
                    return
                }
            }
            // Status 1 that was not playing is stopped before restarting, while statuses 3 and 4
            // restart without a stop.
            if (status == 1) {
                Logger.debugWithTag(module.logTag,"realOnResume中停止直播")
                module.fetchPlayControl()?.stopPlay()
            }
            // A null video type restarts with an empty string.
            module.startPlayLive(currentVideoType ?: "")
            Logger.debugWithTag(module.logTag,"切换视角回调---不保留直接播放--切换流结果-${module.fetchCurrentBlockData()?.catHouseName}---$currentVideoType")
        } else {
            Logger.debugWithTag(module.logTag,"${module.fetchCurrentBlockData()?.catHouseName}----流地址没有变更,维持现状")
        }

    }

}
