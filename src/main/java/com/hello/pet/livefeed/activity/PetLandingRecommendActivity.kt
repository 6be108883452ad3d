/*
 * Runs a timed landing page that shows a searching layout, then reveals the cat house held in the
 * shared companion field `catHouseInfo`, and offers to subscribe to it. `onCreate` finds the
 * views, starts a video player, slides three images off screen and posts a reveal to the
 * main-thread handler 2800 ms later. The reveal fills up to three feed cards from `catHouseInfo`,
 * fades the found layout in and logs an exposure event. Tapping subscribe sends a request from a
 * coroutine, broadcasts a finish intent on success and closes the page either way. `onDestroy`
 * drops the pending reveal and stops and releases the player.
 */
package com.hello.pet.livefeed.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.utils.PetVideoPlayUtils
import com.hello.pet.reward.PetRewardVideo
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.utils.UserUtils
import com.bumptech.glideMock.Glide
import com.pet.virtual.main.model.MineService
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.pet.virtual.main.net.MineNetClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetLandingRecommendActivity : AppCompatActivity() {

    var textTwo: TextView? = null
    var progressBar: ProgressBar? = null
    var subscribeTxt: TextView? = null
    var player: IPlayer? = null
    var playerView: PlayerView? = null
    /**
     * Service client obtained once per activity instance and used only by `subscribe`.
     */
    private val mineService: MineService = MineNetClient.fetchMineService()

    companion object {
        // Shared across instances and read, never written, in this class; it must hold the house
        // data before `start` is called, or the cards stay as the layout defines them and the
        // subscribe request carries a null id.
        var catHouseInfo: PetFindWithMapRes? = null

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PetLandingRecommendActivity::class.java)
            context.startActivity(intent)
        }
    }

    var layoutOne: LinearLayout? = null
    var layoutTwo: LinearLayout? = null
    var titleOne: TextView? = null
    var titleTwo: TextView? = null
    var titleOneImg: ImageView? = null
    var imgOne: ImageView? = null
    var imgTwo: ImageView? = null
    var imgThree: ImageView? = null
    /**
     * Bound to the main looper so the delayed reveal runs on the UI thread; `onDestroy` clears
     * every message it holds.
     */
    var mainHandler = Handler(Looper.getMainLooper())
    var playUtils: PetVideoPlayUtils? = null
    var cardTitleOne: TextView? = null
    var cardTitleTwo: TextView? = null
    var cardTitleThree: TextView? = null

    var twoCardTitleOne: TextView? = null
    var twoCardTitleTwo: TextView? = null
    var twoCardTitleThree: TextView? = null

    var threeCardTitleOne: TextView? = null
    var threeCardTitleFour: TextView? = null
    var threeCardTitleTwo: TextView? = null

    var cardImg: ImageView? = null
    var twoCardImg: ImageView? = null
    var threeCardImg: ImageView? = null

    var textOne: TextView? = null
    var tipsImgOne: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Page tracing begins before `super.onCreate` so the trace covers the whole creation, and
        // it ends at the bottom of this method.
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onCreate", true)
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PetLiveTabServiceInstance.setScrollEnabled(true)
        // Clears the named preference flag each time this page is created.
        SPHandle.getNamed(this, "sp_miaowa_shareinfo").putBoolean2("key_is_need_mock_video_land", false)
        // The layout must be set before `initViews`, because every `findViewById` call depends on
        // it.
        setContentView(R.layout.pet_landing_recommend_activity_layout)
        UserUtils.recordPage(this, "PetLandingRecommend");
        initViews()
        // Only posts a delayed task, so calling it before `resetLayoutState` still lets the slide
        // animations start first on screen.
        scheduleReveal()
        resetLayoutState()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onCreate", true)

    }

    /**
     * Builds a player with caching turned off and passes it to `PetVideoPlayUtils` together with
     * `playerView`; nothing plays if the view was not found in the layout.
     */
    private fun initPlayer() {
        val playerParams = PlayerParams()
        playerParams.cacheEnabled = false
        player = PetExoPlayerImpl(this, playerParams)
        player.let {
            if (it != null && playerView != null) {
                playUtils = PetVideoPlayUtils(it!!, playerView!!)
                playUtils?.setupAndPlay()
            }
        }

    }

    /**
     * Puts the page in its searching state: the first layout is shown, the second is removed, and
     * the three images start sliding.
     */
    private fun resetLayoutState() {
        layoutOne?.visibility = View.VISIBLE
        layoutTwo?.visibility = View.GONE
        slideLeft(imgOne)
        slideRight(imgTwo)
        slideLeft(imgThree)
    }

    private fun initViews() {
        layoutOne = findViewById(R.id.layout_one_ll)
        layoutTwo = findViewById(R.id.layout_two_ll)
        imgOne = findViewById(R.id.img_one)
        imgTwo = findViewById(R.id.img_two)
        imgThree = findViewById(R.id.img_three)
        titleOneImg = findViewById(R.id.title_one_img)
        playerView = findViewById(R.id.playerView)
        subscribeTxt = findViewById(R.id.subscribe_txt)
        titleOne = findViewById(R.id.title_one_tv)
        titleTwo = findViewById(R.id.title_two_tv)
        // One tap both sends the subscription and logs the click, in that order.
        subscribeTxt?.clickWithTrigger {
            subscribe()
            trackClickEvent()
        }
        if (titleOneImg != null) {
            val requestOptions = Glide.with(this)
                .load("https://resource.pet-cdn.example/pet_cat_map_recom.gif")
            requestOptions.into(titleOneImg!!)
        }

        // Runs after the views above are assigned, so `initPlayer` sees the `playerView` found
        // here.
        initCardViews()
        initPlayer()
    }

    private fun initCardViews() {
        cardTitleOne = findViewById(R.id.card_title_one)
        cardTitleTwo = findViewById(R.id.card_title_two)
        cardTitleThree = findViewById(R.id.card_title_three)

        twoCardTitleOne = findViewById(R.id.two_card_title_one)
        twoCardTitleTwo = findViewById(R.id.two_card_title_two)
        twoCardTitleThree = findViewById(R.id.two_card_title_three)

        textOne = findViewById(R.id.text_one)
        tipsImgOne = findViewById(R.id.tips_img_one)

        textTwo = findViewById(R.id.text_two)

        // The flag image loads only when `catFlag` is non-null; otherwise the view keeps whatever
        // the layout gives it.
        if (catHouseInfo?.catFlag != null) {
            if (tipsImgOne != null) {
                Glide.with(this).load(catHouseInfo?.catFlag).into(tipsImgOne!!)
            }
        }
        threeCardTitleOne = findViewById(R.id.three_card_title_one)
        threeCardTitleFour = findViewById(R.id.three_card_title_four)
        threeCardTitleTwo = findViewById(R.id.three_card_title_two)

        cardImg = findViewById(R.id.card_img)
        twoCardImg = findViewById(R.id.two_card_img)
        threeCardImg = findViewById(R.id.three_card_img)

        progressBar = findViewById(R.id.progressBar)
    }

    /**
     * Moves the image 1800 px to the right over 3300 ms; `fillAfter` keeps it at its end position
     * instead of snapping back.
     */
    private fun slideRight(imageView: ImageView?) {
        val translateAnimation = TranslateAnimation(0f, 1800f, 0f, 0f)
        translateAnimation.fillAfter = true
        translateAnimation.duration = 3300
        imageView?.startAnimation(translateAnimation)
    }

    /**
     * Same as `slideRight`, but it moves 2000 px to the left.
     */
    private fun slideLeft(imageView: ImageView?) {
        val translateAnimation = TranslateAnimation(0f, -2000f, 0f, 0f)
        translateAnimation.fillAfter = true
        translateAnimation.duration = 3300
        imageView?.startAnimation(translateAnimation)
    }

    /**
     * Makes the view visible, fades its alpha from 0 to 1 over 500 ms, replaces the title image
     * and texts with the found-state texts, and logs the exposure, so the exposure is logged only
     * when a non-null view is passed in.
     */
    private fun showFound(view: View?) {
        if (view != null) {
            view.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            animator.duration = 500
            animator.start()
            titleOneImg?.visibility = View.GONE
            titleOne?.text = "找到啦!"
            titleTwo?.text = "这个猫屋现在有猫哦～"
            trackExposeEvent()

        }
    }

    /**
     * Sets the view to GONE and then animates its alpha from 1 to 0 over 500 ms.
     */
    private fun hideView(view: View?) {
        if (view != null) {
            view.visibility = View.GONE
            val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            animator.duration = 500
            animator.start()
        }
    }

    // After the search animation, swap the searching layout for the found cat house.
    private fun scheduleReveal() {
        // Fires 2800 ms after `onCreate`, before the 3300 ms slides end; the cards are bound first
        // so the found layout already holds data when it fades in.
        mainHandler.postDelayed({
            bindHouseFeeds()
            showFound(layoutTwo)
            hideView(layoutOne)
        }, 2800)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, so the reveal cannot run against a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        player?.stop()
        player?.release()
    }

    /**
     * Fills one card per feed entry, up to three: a list of size 2 fills the first two cards and
     * leaves the third as the layout defines it. Null texts become empty strings, and a null list
     * counts as size 0. Any exception stops the binding, but texts already set stay on screen.
     */
    private fun bindHouseFeeds() {
        if (catHouseInfo == null) {
            return
        }
        try {
            textOne?.text = catHouseInfo?.catHouseName ?: ""
            textTwo?.text = catHouseInfo?.region ?: ""
            if ((catHouseInfo?.houseFeedList?.size ?: 0) > 0) {
                cardTitleOne?.text = catHouseInfo?.houseFeedList?.get(0)?.title ?: ""
                cardTitleTwo?.text = catHouseInfo?.houseFeedList?.get(0)?.num ?: ""
                cardTitleThree?.text = catHouseInfo?.houseFeedList?.get(0)?.unit ?: ""
                // The icon loads only when its URL is non-null; `cardImg` is asserted non-null
                // here.
                if (catHouseInfo?.houseFeedList?.get(0)?.iconUrl != null) {
                    Glide.with(this).load(catHouseInfo?.houseFeedList?.get(0)?.iconUrl)
                        .into(cardImg!!)
                }
            }
            if ((catHouseInfo?.houseFeedList?.size ?: 0) > 1) {
                twoCardTitleOne?.text = catHouseInfo?.houseFeedList?.get(1)?.title ?: ""
                twoCardTitleTwo?.text = catHouseInfo?.houseFeedList?.get(1)?.num ?: ""
                twoCardTitleThree?.text = catHouseInfo?.houseFeedList?.get(1)?.unit ?: ""
                if (catHouseInfo?.houseFeedList?.get(1)?.iconUrl != null) {
                    Glide.with(this).load(catHouseInfo?.houseFeedList?.get(1)?.iconUrl)
                        .into(twoCardImg!!)
                }
            }
            if ((catHouseInfo?.houseFeedList?.size ?: 0) > 2) {
                threeCardTitleOne?.text = catHouseInfo?.houseFeedList?.get(2)?.title ?: ""
                threeCardTitleTwo?.text = catHouseInfo?.houseFeedList?.get(2)?.num ?: ""
                // Unlike the first two cards, the third card shows `subTitle` instead of `unit`
                // and also drives the progress bar.
                threeCardTitleFour?.text = catHouseInfo?.houseFeedList?.get(2)?.subTitle ?: ""
                // A null progress value sets the bar to 0.
                progressBar?.progress = catHouseInfo?.houseFeedList?.get(2)?.progress?.toInt() ?: 0
                if (catHouseInfo?.houseFeedList?.get(2)?.iconUrl != null) {
                    threeCardImg?.let {
                        Glide.with(this).load(catHouseInfo?.houseFeedList?.get(2)?.iconUrl)
                            .into(it)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the subscribe request off the main thread, then hands off to
     * the main thread (PetRewardVideo.runOnUIThread). The page finishes whether or not the request succeeded.
     */
    private fun subscribe() {
        // The request is sent from `GlobalScope`, which is not tied to this activity's lifecycle;
        // `awaitHiResponse` suspends until the reply arrives.
        GlobalScope.launch {
            val request = CatHouseSubscribeRequest()
            request.cathouseid = catHouseInfo?.businessId
            // The request is marked as not unprompted, since it comes from the user's tap.
            request.unprompted = false
            val awaitHiResponse = mineService.subscribeCatHouse(request).awaitHiResponse()
            PetRewardVideo.runOnUIThread {
                if (awaitHiResponse.isSuccess()) {
                    // Writes "1" under `newUserLanding` in the default preferences before the
                    // broadcast goes out.
                    SPHandle.getDefault(this@PetLandingRecommendActivity)
                        .putString2("newUserLanding", "1")
                    val intent = Intent("com.hello.pet.landing.finish")
                    intent.putExtra("showNewLanding", true)
                    // When `catHouseInfo` is null, `toString()` on the null `cardType` puts the
                    // text "null" into the extra rather than null.
                    intent.putExtra("cardType", catHouseInfo?.cardType.toString())
                    intent.putExtra("businessId", catHouseInfo?.businessId)
                    intent.putExtra("blockType", "1")
                    // The broadcast is local to this app; only receivers registered for the
                    // `com.hello.pet.landing.finish` action get it.
                    LocalBroadcastManager.getInstance(this@PetLandingRecommendActivity)
                        .sendBroadcast(intent)
                }
                // Outside the success check, so a failed request also closes the page.
                finish()
            }
        }
    }

    /**
     * Builds the exposure event with fixed ids and copies every entry of `businessInfo` into it.
     * Values are converted with `toString()`, and null values are passed as null. Failures while
     * building or tracking are caught, so they never reach `showFound`.
     */
    private fun trackExposeEvent() {
        try {
            val exposeEvent =
                ExposeEvent(
                    "miaowa", "miaowa_app_radar",
                    "miaowa_app_radar_cathouse_show", "miaowa_app_radar_cathouse_show", 1
                )

            catHouseInfo?.businessInfo?.let { businessInfo ->
                for ((key, value) in businessInfo) {
                    exposeEvent.putBusinessInfo(key, value?.toString())
                }
            }

            HiUBT.getInstance().track(exposeEvent)
        } catch (e: Exception) {
        }
    }


    /**
     * Works like `trackExposeEvent`, but with a click event; it runs right after `subscribe` is
     * started, without waiting for the response.
     */
    private fun trackClickEvent() {
        try {
            val clickEvent = ClickButtonEvent(
                "miaowa", "miaowa_app_radar",
                "miaowa_app_radar_cathouse_cli"
            )

            catHouseInfo?.businessInfo?.let { businessInfo ->
                for ((key, value) in businessInfo) {
                    clickEvent.putBusinessInfo(key, value?.toString())
                }
            }

            HiUBT.getInstance().track(clickEvent)
        } catch (e: Exception) {
        }
    }


    override fun onPause() {
        // The begin and end traces wrap `super.onPause` so the trace measures only the framework's
        // pause work.
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onPause", true)
    }


    override fun onRestart() {
        // Traced before `super.onRestart`, with no matching end call.
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }


    override fun onResume() {
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onResume", true)
        // The launch trace comes after the page trace and is the only one here that passes false
        // as its last argument.
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onResume", false)
    }


    /**
     * Like the other lifecycle overrides, it wraps `super` with tracing calls and adds no behavior
     * of its own.
     */
    override fun onStart() {
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onStart", true)
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onStart", true)
    }


    override fun onStop() {
        // Traced before `super.onStop`; no page begin or end trace is recorded for this step.
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
