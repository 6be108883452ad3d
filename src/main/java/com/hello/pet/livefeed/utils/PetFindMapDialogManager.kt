/*
 * Builds and shows three dialogs over an Activity: a notification subscribe prompt, a bottom sheet
 * asking whether to start locating, and a result bottom sheet with a looping background video and
 * up to three feed cards. Every button that closes one of them sends the local broadcast
 * "Subscribe_Guide_Dialog_close", and the subscribe prompt also broadcasts
 * "Subscribe_Guide_Dialog_show" before it appears. The chosen option reaches the registered
 * ClickCallBack as a number, and clicks and exposures go to HiUBT with any failure swallowed. The
 * context must be an Activity, because each show method casts it before doing anything else.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.dialog.PetCenterDialog
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.bumptech.glideMock.Glide
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap

/**
 * The dialog field holds only the most recently built bottom sheet, since showFindDialog and
 * showFindResultDialog both overwrite it; the subscribe prompt is never stored there.
 */
class PetFindMapDialogManager(val context: Context) {
    /**
     * Stays null until setCallBack is called, and while it is null the option clicks still dismiss
     * their dialogs but notify no one.
     */
    private var callBack: ClickCallBack? = null
    private var dialog: BottomDialog? = null

    //新的样式控件
    var  cardTitleOne: TextView? = null
    /**
     * These view fields stay null until showFindResultDialog looks them up, just before
     * bindFindResult reads them; the plain, two and three prefixes belong to houseFeedList entries
     * 0, 1 and 2.
     */
    var  cardTitleTwo: TextView? = null
    var  cardTitleThree: TextView? = null
    var  twoCardTitleOne: TextView? = null
    var  twoCardTitleTwo: TextView? = null
    var  twoCardTitleThree: TextView? = null
    var  threeCardTitleOne: TextView? = null
    var  threeCardTitleTwo: TextView? = null
    var  threeCardTitleFour: TextView? = null
    var progressBar: ProgressBar? = null
    var cardImg: ImageView? = null
    var  twoCardImg: ImageView? = null
    var  threeCardImg: ImageView? = null
    var  textOne: TextView? = null
    var  tipsImgOne: ImageView? = null
    var  textTwo: TextView? = null
    var  cardLlOne: LinearLayout? = null
    var cardRlOne: RelativeLayout? = null

    /**
     * Shows again whichever bottom sheet was built last, and does nothing if neither find method
     * has run yet.
     */
    fun showDialog() {
        dialog?.show()
    }

    // 关注提示弹窗
    fun showSubscribeDialog() {
        // 检查Activity状态
        if (context == null || (context as Activity).isFinishing || context.isDestroyed) {
            // Nothing is built when the Activity is finishing or destroyed, because a dialog
            // cannot be attached to a window that is going away.
            return
        }

        // Inflated with no parent; the dialog receives the view afterwards through setContentView.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.pet_new_user_subscribe_dialog_layout, null)
        val petCenterDialog = PetCenterDialog(context, R.style.petCenterDialog)
        petCenterDialog.setContentView(dialogView)
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        val levTFWindow = petCenterDialog.window!!
        levTFWindow.setDimAmount(0.0f) //设置
        val subscribeTxt = dialogView.findViewById<TextView>(R.id.subscribe_txt)
        val cancelImg = dialogView.findViewById<ImageView>(R.id.cancel_img)
        val subscribeLottie = dialogView.findViewById<LottieAnimationView>(R.id.animation_view)

        // The animation is started before the dialog is shown, so it is already running when it
        // becomes visible.
        subscribeLottie.playAnimation()

        // The subscribe button closes the prompt and then asks for the notification permission;
        // the granted handler does nothing and no denied handler is set, so the outcome is not
        // acted on here.
        subscribeTxt.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            petCenterDialog.dismiss()
            AndPermission.with(context)
                    .runtime()
                    .permission(android.Manifest.permission.POST_NOTIFICATIONS)
                    .onGranted { doNothing() }
                    .start()

            reportPushClick()
        }
        // The close icon only dismisses the prompt and records the close; it asks for no
        // permission.
        cancelImg.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            petCenterDialog.dismiss()

            //手动点击 关闭
            reportPushCloseClick()
        }

        // The show broadcast goes out before the dialog appears, so receivers hear it first; both
        // buttons later send the matching close broadcast.
        val intent = Intent("Subscribe_Guide_Dialog_show")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        petCenterDialog.show()
    }

    /**
     * 上报推送关闭点击
     */
    private fun reportPushCloseClick() {
        // Recorded only from the close icon of the subscribe prompt.
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_homepage_push_close")
        HiUBT.getInstance().addUbtEvent(event)
    }

    /**
     * 上报推送点击
     */
    private fun reportPushClick() {
        // Recorded right after the permission request starts, whatever its result.
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_hompage_push")
        HiUBT.getInstance().addUbtEvent(event)
    }

    /**
     * Serves as the permission granted handler, so granting has no further effect.
     */
    private fun doNothing() {}

    /**
     * extraFields may be null; only its "cardRemind" and "isCard" keys are read.
     */
    fun showFindDialog(extraFields: HashMap<String, Any?>?) {
        // 检查Activity状态
        if (context == null || (context as Activity).isFinishing || context.isDestroyed) {
            return
        }

        val dialogView = LayoutInflater.from(context).inflate(R.layout.pet_find_dialog_layout, null)
        val distanceTv = dialogView.findViewById<TextView>(R.id.distance_Tv)

        // The layout's default text is replaced only when cardRemind is a non-empty String; a
        // number, a blank string or a missing key leaves the default.
        extraFields?.get("cardRemind")?.takeIf { it is String && it.isNotEmpty() }?.let { distanceTv.text = it as String }

        dialog = BottomDialog(context, R.style.payDialog)
        // Back key and outside touches cannot cancel this sheet, so it closes only through one of
        // its two buttons.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(dialogView)

        val levTFWindow = dialog?.window!!
        levTFWindow.setDimAmount(0.0f) //设置
        val laterStartTv = dialogView.findViewById<TextView>(R.id.later_start_tv)
        val startLocationTv = dialogView.findViewById<TextView>(R.id.start_location_tv)

        // The later button reports option 1 and records a random-browse click.
        laterStartTv.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog?.dismiss()
            callBack?.onOptionSelected(1)

            // isCard is sent as text: a value of true becomes "true", and a missing key becomes
            // "".
            reportRandomClick(hashMapOf("isCard" to (extraFields?.get("isCard")?.toString() ?: "")))
        }
        // The start button reports option 0 and records no event.
        startLocationTv.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog?.dismiss()
            callBack?.onOptionSelected(0)
        }
        dialog?.show()
    }

    /**
     * 上报随便逛逛点击事件
     */
    private fun reportRandomClick(map: HashMap<String, String>) {
        // Any exception while building or sending the event is swallowed, so the click still
        // completes.
        try {
            val event = ClickButtonEvent("miaowa", "miaowa_app_radar", "miaowa_app_radar_random_cli")
            event.putAllBusinessInfo(map)
            HiUBT.getInstance().addUbtEvent(event)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * A null result shows nothing. The player is created before the dismiss listener is set,
     * because the listener captures that instance.
     */
    fun showFindResultDialog(res: PetFindWithMapRes?) {
        if (context == null || (context as Activity).isFinishing || context.isDestroyed) {
            return
        }
        if(res == null) return
        val dialogView = LayoutInflater.from(context).inflate(R.layout.pet_find_look_dialog_layout, null)
        dialog = BottomDialog(context, R.style.payDialog)
        // Only the back key is blocked here; outside touches are not configured separately as they
        // are in showFindDialog.
        dialog!!.setCancelable(false)
        dialog!!.setContentView(dialogView)

        val layoutDialog = dialog!!.window
        layoutDialog!!.setDimAmount(0.0f) //设置

        val distanceTv = dialogView.findViewById<TextView>(R.id.distance_Tv)
        val petHouseNameTv = dialogView.findViewById<TextView>(R.id.pet_house_name_tv)
        val petNameTv = dialogView.findViewById<TextView>(R.id.pet_name_tv)
        val subscribeTxt = dialogView.findViewById<TextView>(R.id.subscribe_txt)
        val cancelImg = dialogView.findViewById<ImageView>(R.id.pet_map_back)

        playerView = dialogView.findViewById(R.id.playerView)

        // An outline the size of the view, together with clipToOutline, clips the video surface to
        // the view's bounds.
        playerView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRect(0, 0, view.width, view.height)
            }
        }
        playerView?.clipToOutline = true

        setupPlayer()
        // A local copy keeps the dismiss listener tied to this dialog's player even after a later
        // call assigns a new one to the player field.
        val dialogPlayer = player
        dialog!!.setOnDismissListener { dialogPlayer?.getPlayer()?.release() }

        // title fills the distance text, descText the house name and buttonText the main button.
        distanceTv?.text = res.title
        petHouseNameTv?.text = res.descText
        subscribeTxt?.text = res.buttonText
        // The main button reports option 2 and records a cat house click carrying the result's
        // businessInfo.
        subscribeTxt.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog?.dismiss()
            callBack?.onOptionSelected(2)

            reportCatHouseClick(res)
        }
        // The back icon only dismisses the sheet; it calls no callback and records no event.
        cancelImg?.setOnClickListener {
            val intent = Intent("Subscribe_Guide_Dialog_close")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            dialog?.dismiss()
        }
        // A null or empty subDescText hides the pet name line instead of leaving it blank.
        if(res.subDescText?.isNotEmpty() == true) {
            petNameTv?.visibility = View.VISIBLE
            petNameTv?.text = res.subDescText
        } else {
            petNameTv?.visibility = View.GONE
        }

        // The fields are looked up again on every call, so they always point at the views of the
        // newest result sheet.
        cardTitleOne = dialogView.findViewById(R.id.card_title_one)
        cardTitleTwo = dialogView.findViewById(R.id.card_title_two)
        cardTitleThree = dialogView.findViewById(R.id.card_title_three)
        twoCardTitleOne = dialogView.findViewById(R.id.two_card_title_one)
        twoCardTitleTwo = dialogView.findViewById(R.id.two_card_title_two)
        twoCardTitleThree = dialogView.findViewById(R.id.two_card_title_three)
        threeCardTitleOne = dialogView.findViewById(R.id.three_card_title_one)
        threeCardTitleFour = dialogView.findViewById(R.id.three_card_title_four)
        threeCardTitleTwo = dialogView.findViewById(R.id.three_card_title_two)

        progressBar = dialogView.findViewById(R.id.progressBar)

        cardImg = dialogView.findViewById(R.id.card_img)
        twoCardImg = dialogView.findViewById(R.id.two_card_img)
        threeCardImg = dialogView.findViewById(R.id.three_card_img)

        textOne = dialogView.findViewById(R.id.text_one)
        tipsImgOne = dialogView.findViewById(R.id.tips_img_one)
        textTwo = dialogView.findViewById(R.id.text_two)

        cardLlOne = dialogView.findViewById(R.id.card_ll_one)
        cardRlOne = dialogView.findViewById(R.id.card_rl_one)
        bindFindResult(res)

        // The exposure is recorded after the sheet is shown.
        dialog?.show()

        //曝光上报
        reportCatHouseExpose(res)

    }

    /**
     * Card n is filled only when houseFeedList has more than n entries; with two entries, the
     * third card keeps its layout defaults. Any exception ends binding there, leaving the
     * remaining views untouched.
     */
    private fun bindFindResult(res: PetFindWithMapRes?) {
        res?.let { itResponse ->
            try {
                textOne?.setText(itResponse.catHouseName ?: "")
                textTwo?.setText(itResponse.region ?: "")
                if(itResponse.catFlag != null){
                    // The flag image is loaded only when catFlag is present, so a missing flag
                    // leaves the layout's image.
                    tipsImgOne?.let { Glide.with(context).load(itResponse.catFlag).into(it) }
                }

                if(itResponse.houseFeedList?.size != null && itResponse.houseFeedList?.size!!>0){
                    val houseFeed=itResponse.houseFeedList?.get(0)

                    // Missing title, num or unit values become empty text rather than keeping the
                    // layout's defaults.
                    cardTitleOne?.setText(houseFeed?.title ?: "")
                    cardTitleTwo?.setText(houseFeed?.num ?: "")
                    cardTitleThree?.setText(houseFeed?.unit ?: "")


                    if(houseFeed != null && houseFeed?.iconUrl!=null){
                        cardImg?.let {
                            Glide.with(context).load(houseFeed?.iconUrl).into(it)
                        }
                    }
                }
                if(itResponse.houseFeedList?.size != null && itResponse.houseFeedList?.size!!>1){
                    val houseFeed=itResponse.houseFeedList?.get(1)

                    twoCardTitleOne?.setText(houseFeed?.title ?: "")
                    twoCardTitleTwo?.setText(houseFeed?.num ?: "")
                    twoCardTitleThree?.setText(houseFeed?.unit ?: "")

                    if(houseFeed != null && houseFeed?.iconUrl!=null){
                        Glide.with(context).load(houseFeed?.iconUrl).into(twoCardImg!!)
                    }
                }

                if(itResponse.houseFeedList?.size != null && itResponse.houseFeedList?.size!!>2){
                    val houseFeed=itResponse.houseFeedList?.get(2)

                    threeCardTitleOne?.setText(houseFeed?.title ?: "")
                    threeCardTitleTwo?.setText(houseFeed?.num ?: "")
                    // The third card shows subTitle in place of a unit and also drives the
                    // progress bar.
                    threeCardTitleFour?.setText(houseFeed?.subTitle ?: "")
                    // A missing progress value sets the bar to 0.
                    progressBar?.progress = houseFeed?.progress?.toInt() ?: 0

                    if(houseFeed != null && houseFeed?.iconUrl!=null){
                        Glide.with(context).load(houseFeed?.iconUrl).into(threeCardImg!!)
                    }
                }

                // A null list hides both card containers.
                if(itResponse.houseFeedList == null){
                    cardLlOne?.visibility = View.GONE
                    cardRlOne?.visibility = View.GONE
                }

                // An empty list hides them too; any non-empty list leaves them visible.
                if(itResponse.houseFeedList != null && itResponse.houseFeedList?.size!! < 1){
                    cardLlOne?.visibility = View.GONE
                    cardRlOne?.visibility = View.GONE
                }


            } catch (e: Exception) {

            }
        }
    }

    /**
     * Replaced on each result sheet; an earlier player is released only by the dismiss listener of
     * its own sheet.
     */
    var player: IPlayer? = null
    var playerView: PlayerView? = null


    private fun setupPlayer(){
        initPlayer()
    }

    /**
     * Each call builds a new player with caching off, attaches it to the view and loops the clip
     * without end.
     */
    private fun initPlayer(){
        player = PetExoPlayerImpl(context, PlayerParams().apply { cacheEnabled = false })
        playerView?.player = player?.getPlayer()
        player?.getPlayer()?.repeatMode = Player.REPEAT_MODE_ALL
        // All controls are disabled and hidden so that the video plays as a background that does
        // not react to touches.
        playerView?.apply {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            controllerAutoShow = false
            hideController()
            useController = false
            controllerHideOnTouch = true
            setControllerAutoShow(false)
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
        }


        // The day or night clip is chosen once, when the player is set up, and is not switched
        // while the sheet stays open.
        val assetUrl = if (TimeWindowChecker.isDaytime()) {
            "asset:///pet_find_map_light.mp4"
        } else {
            "asset:///pet_find_map_night.mp4"
        }
        // The player is reset, given its source and prepared before start, so playback begins from
        // the chosen clip.
        player?.reset()
        player?.setDataSource(assetUrl)
        player?.prepare()
        player?.start()
    }

    /**
     * Only one callback is kept; each call replaces the previous one.
     */
    fun setCallBack(callBack: ClickCallBack) {
        this.callBack = callBack
    }

    /**
     * Option codes: 0 for start locating, 1 for later, 2 for the result sheet's main button.
     */
    interface ClickCallBack {
        fun onOptionSelected(option: Int)
    }


    /**
     * 猫屋曝光
     */
    private fun reportCatHouseExpose(res: PetFindWithMapRes?) {
        // The exposure carries each businessInfo entry as a string, with null values sent as "",
        // and exceptions are swallowed.
        try {
            val event = ExposeEvent("miaowa",
                    "miaowa_app_radar",
                    "miaowa_app_radar_cathouse_show",
                    "miaowa_app_radar_cathouse_show",
                    1
                    )
            if (res?.businessInfo != null) {
                res?.businessInfo?.entries?.forEach {
                    event.putBusinessInfo(it.key, it.value?.toString() ?: "")
                }
            }
            HiUBT.getInstance().addUbtEvent(event)
        } catch (e: java.lang.Exception) {

        }
    }


    /**
     * 上报猫屋点击
     */
    private fun reportCatHouseClick(res: PetFindWithMapRes?) {
        // Built like the exposure event: each businessInfo entry is copied with null values as "",
        // and failures are swallowed so the click path continues.
        try {
            val event = ClickButtonEvent(
                    "miaowa",
                    "miaowa_app_radar",
                    "miaowa_app_radar_cathouse_cli"
            )
            if (res?.businessInfo != null) {
                res?.businessInfo?.entries?.forEach {
                    event.putBusinessInfo(it.key, it.value?.toString() ?: "")
                }
            }
            HiUBT.getInstance().addUbtEvent(event)
        } catch (e: java.lang.Exception) {

        }
    }
}
