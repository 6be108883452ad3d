/*
 * Plays one recommended block's live stream in a feed. It wires a PetLiveVideoPlayer to the
 * layout's video view and keeps a loading GIF and an audio toggle in step with it. initView builds
 * the player, sets the error listener, the identity provider and the observer, then calls play.
 * onResume runs only for the current block: it checks room status, subscribes to room sub-data,
 * resets the UBT timing fields, passes the stream link to getPlayerCode and reapplies the mute
 * state. The isAudioOpen flag, the audio icon and pauseAudio/resumeAudio are always switched
 * together by the button handler and handleAudioMute.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.BlockTestUtils
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.PetLivePlayerObserverNew
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerObserver
import com.hello.pet.media.live.widget.PetMediaLiveVideoView
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter

/**
 * Pet RecommendLiveBlockFragment
 */
class PetRecommendLiveBlockFragmentV2 : PetBaseBlockFragment() {

  private lateinit var playerView: PetLiveVideoView
  private lateinit var ivLoading: ImageView
  private lateinit var playerControl: PetLiveVideoPlayer
  /**
   * Nullable, and read only through `== true`, so the toggle treats null like muted: a tap on null
   * goes to the unmute branch.
   */
  private var isAudioOpen: Boolean? = true

  override fun initView(rootView: View, savedInstanceState: Bundle?) {
    rootView?.apply {
      playerView = findViewById(R.id.pet_recommend_txc_player_view)
      ivLoading = findViewById(R.id.pet_recommend_iv_loading)
    }

    playerControl = PetLiveVideoPlayer(requireContext())
    playerControl.setProperty("kV2ClearLastImage", false)
    // setRenderView is given the layout view cast to PetMediaLiveVideoView; the cast throws
    // ClassCastException if the inflated view is not that type.
    playerControl.setRenderView(playerView as PetMediaLiveVideoView)
    playerControl.setCacheParams(1f, 1f)

    fetchPlayerControl().apply {
      // A maintain value of true brings the loading GIF back; false or null hides it.
      setErrorListener { maintain, msg ->
        if (maintain == true) {
          showLiveLoading()
        } else {
          ivLoading.visibility = View.GONE
        }
      }

      // The identity is read from fetchCurrentBlockData on each call rather than captured now, so
      // it follows later changes to the block data.
      registerExtraInfo(object : IRegisterExtraInfo {
        override fun getIdentityName(): String? {
          return fetchCurrentBlockData()?.catHouseName
        }

        // Whether UBT burying is allowed follows isCurrentBlockPosition at the moment it is asked.
        override fun isAllowBuryUbt(): Boolean? {
          return isCurrentBlockPosition()
        }

        override fun getIdentityId(): String? {
          return fetchCurrentBlockData()?.catHouseId
        }
      })

      play()

      // These UBT fields are filled after play(), and the identity values are copied once here,
      // unlike the callbacks above.
      getUbtLiveInfo().playType = 1
      getUbtLiveInfo().productor = fetchPlayerControl().getProductor()
      getUbtLiveInfo().identityName = fetchCurrentBlockData()?.catHouseName
      getUbtLiveInfo().identityId = fetchCurrentBlockData()?.catHouseId

    }

    initPlayListener()
    // The GIF stays up until the observer's onVideoPlaying hides it.
    showLiveLoading()
  }

  private fun showLiveLoading() {
    // Skipped when the fragment has no context, since Glide needs one to load the GIF.
    context?.apply {
      ivLoading.visibility = View.VISIBLE
      Glide.with(this).load(R.drawable.pet_live_loading_icon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading)
    }
  }

  private fun initPlayListener() {
    // Unlike the identity callbacks, the block data handed to PetLivePlayerObserverNew is the
    // value at this moment. Only its playerObserver is given to the player.
    fetchPlayerControl().setObserver(PetLivePlayerObserverNew(this.fetchCurrentBlockData(), object : PetMediaLivePlayerObserver() {
      override fun onVideoPlaying(player: PetMediaLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
        //移除播放loading
        if (ivLoading.visibility == View.VISIBLE) {
          // The visibility check means this log and hide run once per loading cycle, not on every
          // playing callback.
          val blockRoomData = fetchCurrentBlockData()
          Logger.debugWithTag("信息流","第一次播放标志---${blockRoomData?.catHouseName}")
          ivLoading.visibility = View.GONE
        }

      }

      // Only logs; showing and hiding the loading view on errors is left to the error listener set
      // in initView.
      override fun onError(player: PetMediaLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
        Log.d("pet", "media player error $player, code $code, msg = $msg, extrainfo $extraInfo")
      }

    }).playerObserver)

  }


  internal fun fetchPlayerControl(): PetLiveVideoPlayer {
    // Calling it before initView throws on the lateinit field.
    return playerControl
  }

  /**
   * Only reapplies the mute state; null data is ignored.
   */
  override fun refreshData(blockRoomData: BlockRoomData?) {
    blockRoomData?.apply {
      handleAudioMute(this)
    }
  }

  fun testChange() {
    // When getCurrentPosition returns 1, the test MP4 for this block's position (0 if position is
    // null) is used with type 2; any other value, null included, uses the block's own link and
    // type.
    var player = fetchPlayerControl().getCurrentPosition()
    if (player != null && player == 1) {
      fetchPlayerControl().getPlayerCode(BlockTestUtils.getMp4Url(position ?: 0), 2)
    } else {
      fetchPlayerControl().getPlayerCode(fetchCurrentBlockData()?.streamLink, fetchCurrentBlockData()?.streamLinkType)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // 音频控制
    requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.clickWithTrigger {
      // Muting sends updatePlaying(true) and unmuting sends false, each with the matching icon and
      // audio call.
      if (isAudioOpen == true) {
        isAudioOpen = false
        playerControl.pauseAudio()
        requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_slice_icon)
        blockDataService?.updatePlaying(true
        ) {
          Logger.debugWithTag("信息流","声音控制${JSON.toJSONString(it)}")
        }
      } else {
        isAudioOpen = true
        playerControl.resumeAudio()
        requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_white_icon)

        blockDataService?.updatePlaying(false
        ) {
          Logger.debugWithTag("信息流","声音控制${JSON.toJSONString(it)}")
        }
      }

    }

    // Opens the second-flow route, passing this block's cat house id and the ad source.
    requireView().findViewById<LinearLayout>(R.id.ll_watch_recommend)?.clickWithTrigger {

      HelloRouter.createPathRequest(context,"/pet/secondflow")
              .putExtra("cathouseId",fetchCurrentBlockData()?.catHouseId)
              .putExtra(PetRecTraceManager.KEY_AD_SOURCE,mAdSource)
              .start()
    }


  }

  private fun handleAudioMute(blockRoomData: BlockRoomData?) {
    // Either source alone mutes: isMuted false with the preference set to true still mutes.
    // requireView throws if the fragment has no view.
    if (blockRoomData?.catHouseDetail?.liteInfo?.isMuted == true ||
            SPHandle.getDefault(context).getBoolean("pet_live_audio_mute_key")) {
      requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_slice_icon)
      playerControl.pauseAudio()
      isAudioOpen = false
    } else {
      isAudioOpen = true
      playerControl.resumeAudio()
      requireView().findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.setImageResource(R.drawable.pet_live_audio_white_icon)
    }
  }

  override fun getContentViewId(): Int {
    return R.layout.pet_recommend_live_block_layoutv2
  }


  override fun onResume() {
    super.onResume()

    // Blocks that are not the current one do nothing on resume, so only the visible block
    // subscribes and starts its stream.
    if (!this.isCurrentBlockPosition()) {
      return
    }

    Logger.debugWithTag("block信息流","生命周期---onResume--${this.fetchCurrentBlockData()?.catHouseName}--tabindex:${tabIndex}--block位置:${position}---当前显示的block位置:${currentBlockListPosition}----tab的当前选中：${currentTabPosition}")
    // The link is captured before the check. A result of openLive true with URL B, while A is
    // stored, replays B only if this block is still current.
    val streamLink = this.fetchCurrentBlockData()?.streamLink
    // The `!!` makes non-null block data a precondition here; a null throws NullPointerException.
    blockDataService?.checkRoomStatus(this.fetchCurrentBlockData()!!, 0){openLive, playerUrl, productor, onLineAmt->
      if(openLive && playerUrl != streamLink && this.isCurrentBlockPosition()){
        Logger.debugWithTag("mock视频","${this.fetchCurrentBlockData()?.catHouseName}----流地址变更，重新播放")
        fetchPlayerControl().getPlayerCode(playerUrl, this.fetchCurrentBlockData()?.streamLinkType)
      }else{
        Logger.debugWithTag("mock视频","${this.fetchCurrentBlockData()?.catHouseName}----流地址没有变更,维持现状")
      }
    }


    blockDataService?.updateRoomField(PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId(), mAdSource)
    blockDataService?.loadRoomSubData(this.fetchCurrentBlockData()!!){subType,data->
      if(context == null){
        return@loadRoomSubData
      }
      if(subType == PetRoomSubDataType.DATA_CHANGE){
        if(data is BlockRoomData){
          this.blockRoomData = data
          this.refreshData(blockRoomData)
        }

      }else if(subType == PetRoomSubDataType.DATA_CHANGE_MOCK_VIDEO_MSG){
        if(data is BlockChatMessageItemData){
          Logger.debugWithTag("mock视频","获取到mock视频通知-摄像头方位:${this.fetchCurrentBlockData()?.streamIndex}-socketType:${data.sockettype}-url:${data.url}--urlType:${data.urlType}---triggerScene:${data.triggerScene}")

          // The mock-video URL applies only when the top camera is visible. It is written back
          // into the block data (a null URL becomes "") so later comparisons and replays use it.
          if(this.fetchCurrentBlockData()?.isTopCameraVisible() == true){

            this.fetchCurrentBlockData()?.apply {
              this.streamLink = data.url ?: ""
              this.streamLinkType = data.urlType
            }
            fetchPlayerControl().getPlayerCode(data.url, data.urlType)
          }


        }
      }
    }

    //打开loading
    showLiveLoading()

    //上报ubt
    val ubtLiveInfo1 = fetchPlayerControl().getUbtLiveInfo()
    // Start and enter times share one reading, and enterDuration starts at "0".
    ubtLiveInfo1.startPlayTime = System.currentTimeMillis()
    ubtLiveInfo1.enterTime = System.currentTimeMillis()
    ubtLiveInfo1.streamIndex = this.fetchCurrentBlockData()?.streamIndex?.toString() ?: ""
    ubtLiveInfo1.enterDuration = "0"
    ubtLiveInfo1.sourceScene = "subscribe_last_recommend"
    // This call does not wait for the status check above; it always passes the link stored at this
    // point.
    fetchPlayerControl().getPlayerCode(this.fetchCurrentBlockData()?.streamLink, this.fetchCurrentBlockData()?.streamLinkType)

    //处理音量关键问题
    handleAudioMute(this.fetchCurrentBlockData())
  }

  override fun onPause() {
    super.onPause()
    // Unlike onResume, this runs for every block, current or not.
    fetchPlayerControl().recycle()
    fetchPlayerControl().getDuration()
  }


  override fun onDestroyView() {
    super.onDestroyView()
    // Playback is stopped before the render view is destroyed.
    playerControl.stopPlay()
    playerView.onDestroy()
  }

  companion object {
    /**
     * The data map is set on mData directly rather than through fragment arguments.
     */
    fun create(data: Map<String, Any>?): PetBaseBlockFragment {
      val fragment = PetRecommendLiveBlockFragmentV2()
      fragment.mData = data
      return fragment
    }
  }
}
