/*
 * Wraps a live player observer that logs each player event, labelled with the room's catHouseName,
 * and forwards the event to an optional delegate. A caller can install playerObserver on a player
 * and still receive every callback through the delegate. With a null blockRoomData the name is
 * logged as "null", and with a null delegate the events are only logged. Some overrides log before
 * forwarding and others log after, and several call the base observer first.
 */
package com.hello.pet.livefeed.fragment.block.live

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerObserver
import com.cytavel.publicbundle.logger.Logger

class PetLivePlayerObserverNew(
    private val blockRoomData: BlockRoomData?,
    private val delegate: PetMediaLivePlayerObserver?
) {

    /**
     * Log tag shared by every event log in this class except the audio frame log.
     */
    val tag = "直播信息"

    /**
     * Declared as var, so callers may swap in another observer, and only the one handed to the
     * player receives events.
     */
    var playerObserver: PetMediaLivePlayerObserver = object : PetMediaLivePlayerObserver() {
        override fun onError(
            player: PetMediaLivePlayer,
            code: Int,
            msg: String,
            extraInfo: Bundle
        ) {
            // Errors are logged at error level, with the extra bundle, before the delegate sees
            // them.
            Log.e(
                tag,
                "[Player]---" + blockRoomData?.catHouseName + " onError: player-$player code-$code msg-$msg info-$extraInfo"
            )
            delegate?.onError(player, code, msg, extraInfo)
        }

        // The base implementation runs before the log and the forward here.
        override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap?) {
            super.onSnapshotComplete(player, image)
            Logger.debugWithTag(
                tag,
                "[Player]---" + blockRoomData?.catHouseName + " onSnapshotComplete: player-$player ---${image != null}"
            )
            delegate?.onSnapshotComplete(player, image)
        }


        override fun onVideoLoading(player: PetMediaLivePlayer, extraInfo: Bundle?) {
            delegate?.onVideoLoading(player, extraInfo)
            Log.i(
                tag,
                "[Player]---- " + blockRoomData?.catHouseName + "--onVideoLoading: player-" + player + ", extraInfo-" + extraInfo
            )
        }

        override fun onVideoPlaying(
            player: PetMediaLivePlayer,
            firstPlay: Boolean,
            extraInfo: Bundle?
        ) {
            delegate?.onVideoPlaying(player, firstPlay, extraInfo)
            Log.i(
                tag,
                "[Player] --" + blockRoomData?.catHouseName + "----onVideoPlaying: player-" + player + " firstPlay-" + firstPlay + " info-" + extraInfo
            )
        }

        override fun onVideoResolutionChanged(player: PetMediaLivePlayer, width: Int, height: Int) {
            delegate?.onVideoResolutionChanged(player, width, height)
            Log.i(
                tag,
                "[Player] ---" + blockRoomData?.catHouseName + "---onVideoResolutionChanged: player-" + player + " width-" + width + " height-" + height
            )
        }


        override fun onWarning(
            player: PetMediaLivePlayer,
            code: Int,
            msg: String,
            extraInfo: Bundle?
        ) {
            // The warning log leaves out extraInfo, but the full bundle is still forwarded to the
            // delegate.
            Log.d(
                tag,
                "[Player] --" + blockRoomData?.catHouseName + "-onWarning-Override: player-$player, i-$code, s-$msg" )
            delegate?.onWarning(player, code, msg, extraInfo)
        }

        override fun onRenderVideoFrame(
            player: PetMediaLivePlayer,
            frame: PetMediaLiveDef.PetLiveVideoFrame
        ) {
            super.onRenderVideoFrame(player, frame)
            delegate?.onRenderVideoFrame(player, frame)
            // Logs on every render callback after forwarding, so the log volume follows how often
            // the player delivers frames.
            Log.d(
                tag,
                "[Player] -" + blockRoomData?.catHouseName + "--onRenderVideoFrame: player-$player, PetLiveVideoFrame-$frame"
            )
        }

        override fun onPlayoutAudioFrame(
            player: PetMediaLivePlayer?,
            audioFrame: PetMediaLiveDef.PetLiveAudioFrame?
        ) {
            // This log uses its own tag rather than the shared one and prints the whole frame
            // object.
            Log.d("jdoe1", "on audio data = $audioFrame")
            super.onPlayoutAudioFrame(player, audioFrame)
            delegate?.onPlayoutAudioFrame(player, audioFrame)
        }

        override fun onConnected(player: PetMediaLivePlayer?, extraInfo: Bundle?) {
            super.onConnected(player, extraInfo)
            delegate?.onConnected(player, extraInfo)
            // Unlike the other events, the connect bundle is logged as fastjson output rather than
            // through its toString form.
            Log.d(
                tag,
                "[Player]-" + blockRoomData?.catHouseName + " onConnected: player-" + player + ", onConnected-" + JSON.toJSONString(extraInfo)
            )
        }

    }
}
