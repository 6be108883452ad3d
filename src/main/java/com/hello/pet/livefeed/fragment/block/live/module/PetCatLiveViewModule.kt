/*
 * Puts a small-window overlay on top of the inherited live video module and removes it again.
 * addSmallFullWindowLayout shrinks the video container, raises a SurfaceView's z-order for
 * HelloMediaLivePlayer, and either inflates the overlay once or shows the cached one again. The
 * overlay shows the cat house name, the online count and an audio icon. hideSmallFullWindowLayout
 * hides the overlay and restores the full-size container. Taps on the overlay all lead to the
 * full-window icon, which logs a click event and broadcasts notify messages; onReceiveNotifyData
 * pauses or resumes audio when the window mode changes.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveAnchorModuleUbt
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.bumptech.glideMock.Glide

import java.util.HashMap

class PetCatLiveViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetLiveVideoViewModule(container, iPetFlowView) {
    /**
     * Null until the first addSmallFullWindowLayout inflates it, then reused; until then hide,
     * refresh and updateOnline leave the overlay untouched.
     */
    private var smallFullWindowView: View? = null
    /**
     * Zero means the count is not known yet; refreshSmallData reads it from block data only while
     * it is zero.
     */
    private var onlineNumber: Int = 0

    /**
     * Built once by initUbtData; later calls with another anchor id do not replace it.
     */
    private var petLiveAnchorModuleUbt: PetLiveAnchorModuleUbt? = null

    /**
     * Copies block data and the ad source as they are on the first call, storing empty strings for
     * nulls.
     */
    private fun initUbtData(anchorId: String? = null) {
        if (null == petLiveAnchorModuleUbt) {
            petLiveAnchorModuleUbt = PetLiveAnchorModuleUbt()
            petLiveAnchorModuleUbt?.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
            petLiveAnchorModuleUbt?.ubtAdSource = iPetFlowView.fetchAdSource() ?: ""
            petLiveAnchorModuleUbt?.keeperId = anchorId ?: ""
            petLiveAnchorModuleUbt?.extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
        }
    }

    /**
     * These lifecycle and loading overrides only delegate to the base class.
     */
    override fun realOnResume() {
        super.realOnResume()
    }

    override fun realOnPause() {
        super.realOnPause()
    }

    override fun showLiveLoading(isSnapshot: Boolean?) {
        super.showLiveLoading(isSnapshot)
    }

    override fun hideLiveLoading(changeType: Int?) {
        super.hideLiveLoading(changeType)
    }

    override fun fetchModuleName(): String {
        return PetCatLiveViewModule::class.java.simpleName
    }

    /**
     * No view module type is reported for this module.
     */
    override fun fetchViewModuleType(): String? {
        return null
    }

    /**
     * The base class hides first, then the overlay goes and the container and surface z-order
     * return to full-screen values.
     */
    override fun hideSmallFullWindowLayout() {
        super.hideSmallFullWindowLayout()
        smallFullWindowView?.gone()
        changePlayViewRatio(false)
    }

    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {
        super.resumeRefreshBlockData(data, type)
    }

    /**
     * 将预览视图大小变到小窗口大小
     */
    private fun changePlayViewRatio(changeSmall: Boolean = true) {
        // The lookup may return null, and each step below is skipped in that case.
        val videoView =
            view.findViewById<ConstraintLayout>(R.id.video_parent)
        if (changeSmall) {
            videoView?.run {
                (layoutParams as ConstraintLayout.LayoutParams?)?.run {
                    // Small size is 78 by 81 dp with a 35 dp top margin, and a matching 35 dp top
                    // padding is set below.
                    this.width = DpUtils.dip2px(78f)
                    this.height = DpUtils.dp2px(81f)
                    this.topMargin = DpUtils.dp2px(35f)
                }
                // Assigning the params back through the setter makes the view apply the changed
                // fields and request a new layout.
                layoutParams = layoutParams
                setPadding(0, DpUtils.dp2px(35f), 0, 0)
            }
        } else {
            videoView?.run {
                // Restoring builds fresh match-parent params, so the margin set in small mode is
                // dropped as well.
                this.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                setPadding(0, 0, 0, 0)
            }
        }

        val liveVideoItemView = playerView
        val renderView = liveVideoItemView?.fetchLiveView()?.renderView
        // Z-order changes only when the render view is absent or a SurfaceView and the player is
        // HelloMediaLivePlayer; a TextureView is left alone.
        if (renderView == null || renderView is SurfaceView) {
            if (fetchPlayControl()?.getMediaPlayer() is HelloMediaLivePlayer) {
                if (changeSmall) {
                    (renderView as? SurfaceView)?.run {
                        // Raising the surface keeps the video drawn above the rest of the window
                        // while it sits in the small box.
                        setZOrderOnTop(true)
                        setZOrderMediaOverlay(true)

                    }
                    renderView?.bringToFront()
                    Logger.debugWithTag(logTag, "设置猫屋街猫自研surfaceview top--${renderView} ")
                } else {
                    (renderView as? SurfaceView)?.run {
                        // Both flags are cleared so the surface returns to its normal layer in
                        // full size.
                        setZOrderOnTop(false)
                        setZOrderMediaOverlay(false)
                    }
                    Logger.debugWithTag(
                        logTag,
                        "设置猫屋街猫自研surfaceview bottom--${renderView} "
                    )
                }
            }
        }
    }

    /**
     * Fills the overlay's name, count and icon, then forces audio off and pauses it.
     */
    fun refreshSmallData() {
        smallFullWindowView?.run {
            this.findViewById<TextView>(R.id.tv_small_cat_name)?.run {
                text = fetchCurrentBlockData()?.catHouseName
            }
           // With a count of 0 and onlineNum "25" the count becomes 25, and a null onlineNum gives
           // 1; a non-numeric string makes toInt throw.
           if (onlineNumber==0){
               onlineNumber = (fetchCurrentBlockData()?.userLiveData?.onlineNum?:"1").toInt()
           }
            this.findViewById<TextView>(R.id.tv_small_cat_online_see)?.run {
                text = "${onlineNumber}人观看"
            }


            // True when the house's liteInfo reports muted or the stored pet_live_audio_mute_key
            // preference is set; it picks one of two icons.
            val audioOpen =
                fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.isMuted == true || SPHandle.getDefault(
                    context
                ).getBoolean("pet_live_audio_mute_key")

            if (audioOpen) {
                Glide.with(context)
                    .load(
                        "https://assets.example/resource/pets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80"
                    )
                    .into(this.findViewById<ImageView>(R.id.iv_small_audio))
            } else {
                Glide.with(context)
                    .load(
                        "https://assets.example/resource/pets/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80"
                    )
                    .into(this.findViewById<ImageView>(R.id.iv_small_audio))
            }
        }

        // isAudioOpen is inherited state and is set to false on every refresh, before the player's
        // audio is paused.
        isAudioOpen = false
        val pause = fetchPlayControl()
        pause?.pauseAudio()

        // Because isAudioOpen was just set to false, this pass always loads the else-branch icon
        // and replaces the one chosen above.
        smallFullWindowView?.run {
            if (isAudioOpen) {
                Glide.with(context)
                    .load(
                        "https://assets.example/resource/pets/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80"
                    )
                    .into(this.findViewById<ImageView>(R.id.iv_small_audio))
            } else {
                Glide.with(context)
                    .load(
                        "https://assets.example/resource/pets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80"
                    )
                    .into(this.findViewById<ImageView>(R.id.iv_small_audio))
            }
        }
    }

    override fun updateOnline(onlineNumber: Int?) {
        super.updateOnline(onlineNumber)
        // A null count is stored as 0, so the next refreshSmallData reads block data again; the
        // text still shows 1, as in null giving "1人观看".
        this.onlineNumber = onlineNumber?:0

        smallFullWindowView?.findViewById<TextView>(R.id.tv_small_cat_online_see)
            ?.run {
                text = "${(onlineNumber ?: 1).toString()}人观看"
            }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        petModuleData.apply {
            // Only the two window-change messages are handled, and every other type is ignored.
            when (dataType) {
                "change_anchor_live_big_full_window" -> {
                    // Switching to the big window pauses audio.
                    fetchPlayControl()?.pauseAudio()
                }

                "change_anchor_live_small_full_window" -> {
                    // Going back to the small window resumes audio only if it was open.
                    if (isAudioOpen) {
                        fetchPlayControl()?.resumeAudio()
                    }
                }
                else -> {}
            }
        }
    }

    override fun addSmallFullWindowLayout() {
        super.addSmallFullWindowLayout()
        // The base class still runs; after destroy this module adds nothing.
        if (isActivityDestroy) return
        // The keeper id comes from userLiveData on a guard page and from tcpAnchorData otherwise.
        initUbtData(
            if (isGuardLivePage == true) {
                fetchCurrentBlockData()?.userLiveData?.id ?: ""
            } else {
                fetchCurrentBlockData()?.tcpAnchorData?.anchorId ?: ""
            }
        )
        changePlayViewRatio(true)
        // Reuse path: the view is shown again and its data refreshed, with no second inflate.
        if (null != smallFullWindowView) {
            smallFullWindowView?.visible()
            refreshSmallData()
            return
        }
        // Inflating with a null parent skips the root's XML layout params, so match-parent params
        // are set below.
        smallFullWindowView =
            LayoutInflater.from(context)
                .inflate(R.layout.pet_cat_smal_live_full_window_layout, null)
        // If the module view is not a ViewGroup, the overlay stays cached but is never wired or
        // attached.
        if (view is ViewGroup) {
            smallFullWindowView?.run {
                Glide.with(context)
                    .load(
                        "https://assets.example/resource/pets/08210/RI33V_anchor_full_window_icon.png?x-oss-process=image/quality,q_80"
                    )
                    .into(this.findViewById<ImageView>(R.id.iv_small_full_window))
                Glide.with(context)
                    .load(
                        "https://assets.example/resource/pets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80"
                    )
                    .into(this.findViewById<ImageView>(R.id.iv_small_audio))
                // The icon follows isAudioOpen as it is before the click is passed on to
                // ivAudioControl.
                this.findViewById<ImageView>(R.id.iv_small_audio)
                    ?.clickWithTrigger {
                        if (isAudioOpen) {
                            Glide.with(context)
                                .load(
                                    "https://assets.example/resource/pets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80"
                                )
                                .into(this.findViewById<ImageView>(R.id.iv_small_audio))
                        } else {
                            Glide.with(context)
                                .load(
                                    "https://assets.example/resource/pets/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80"
                                )
                                .into(this.findViewById<ImageView>(R.id.iv_small_audio))
                        }
                        ivAudioControl?.performClick()
                    }

                // The enter-house text, the audio parent and the whole overlay all forward to
                // other views, so there are only two real click handlers.
                this.findViewById<TextView>(R.id.tv_small_enter_house)
                    ?.clickWithTrigger {
                        this.findViewById<ImageView>(R.id.iv_small_full_window)
                            ?.performClick()
                    }
                this.findViewById<ConstraintLayout>(R.id.cl_audio_parent)
                    ?.clickWithTrigger {
                        this.findViewById<ImageView>(R.id.iv_small_audio)
                            ?.performClick()
                    }
                this.findViewById<ImageView>(R.id.iv_small_full_window)
                    ?.clickWithTrigger {
                        // The event is logged only when the Ubt object exists, which initUbtData
                        // ensures earlier on this path.
                        petLiveAnchorModuleUbt?.run {
                            val map = HashMap<String, String>()
                            // Identity is "1" on a guard page; false or null gives "2".
                            map["identity"] = if(isGuardLivePage==true){
                                "1"
                            }else{
                                "2"
                            }
                            clickUbt("miaowa_app_homepage_userlive_cat_house_window_cli", map)
                        }

                        // The small-window message goes out before the cat-come message, and both
                        // fire on every click.
                        notifyData(
                            PetModuleData().apply { dataType = "change_anchor_live_small_full_window" }
                        )
                        notifyData(
                            PetModuleData().apply { dataType = "change_anchor_live_small_full_window_cat_come" }
                        )
                    }
                this.clickWithTrigger {
                    this.findViewById<ImageView>(R.id.iv_small_full_window)
                        ?.performClick()
                }
                this.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                // Data is filled before the overlay is attached to the module's view.
                refreshSmallData()
                (view as ViewGroup).addView(smallFullWindowView)
            }
        }
    }

    /**
     * Only delegates, so smallFullWindowView is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
