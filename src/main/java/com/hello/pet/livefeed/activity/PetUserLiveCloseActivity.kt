/*
 * Shows the statistics screen after a live stream ends. start puts a Parcelable
 * PetUserLiveCloseResponse into the intent under "data", and onCreate reads it back to fill five
 * counters and load two blurred images. Tapping the blurred room cover closes the screen. Every
 * lifecycle override is wrapped in launch and page trace calls.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.utils.BlurCenterCrop
import com.hello.pet.livefeed.utils.PetBarUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.pet.circle.main.view.RoundImageView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.RequestOptions
import com.umeng.pagesdk.PageManger

//直播结束后看到的统计活动
class PetUserLiveCloseActivity : AppCompatActivity() {

    companion object {

        val LOG_TAG = PetUserLiveCloseActivity::class.simpleName
        @JvmStatic
        fun start(context: Context, data: PetUserLiveCloseResponse?) {
            Intent(context, PetUserLiveCloseActivity::class.java).apply {
                putExtra("data", data)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this,"page_onCreate", true)
        PageManger.onTracePageBegin(this,"onCreate", true)
        super.onCreate(savedInstanceState)
        // The window background is set transparent before the layout is inflated, so anything
        // behind it shows through the transparent parts of the layout.
        window.decorView.setBackgroundColor(resources.getColor(R.color.transparent))
        PetBarUtils.setStatusBarColor(this)
        setContentView(R.layout.pet_user_live_close_activity_layout)
        findViewById<ImageView>(R.id.iv_live_close_roomCover).setOnClickListener {
            onBackClick(it)
        }
        showCloseData()
        PageManger.onTracePageEnd(this,"onCreate", true)
    }

    private fun showCloseData() {
        // Returns null when the intent carries no parcel under "data"; the safe calls below then
        // set null text, and a TextView shows that as empty.
        val data = intent?.getParcelableExtra<PetUserLiveCloseResponse>("data")
        // Values are shown exactly as delivered, so a viewerCount of "1200" appears unchanged; no
        // formatting happens here.
        findViewById<TextView>(R.id.tv_duration).text = data?.liveDuration
        findViewById<TextView>(R.id.tv_viewerCount).text = data?.viewerCount
        findViewById<TextView>(R.id.tv_statementCount).text = data?.statementCount
        findViewById<TextView>(R.id.tv_fansCount).text = data?.fansCount
        findViewById<TextView>(R.id.tv_rewardCount).text = data?.rewardCount
        HiLogger.d(
            LOG_TAG,
            "data?.fansCount = ${data?.fansCount}  data?.viewerCount = ${data?.viewerCount}  data?.statementCount =  ${data?.statementCount} ${data?.rewardCount}" +
                    "data?.roomCover = ${data?.roomCover}"
        )
        // If roomCover is null, Glide gets a null model and the local statistics background
        // still loads in the same try block.
        try {
            Glide.with(this).load(data?.roomCover?.let { Uri.parse(it) })
                .apply(RequestOptions.bitmapTransform(BlurCenterCrop(25)))
                .into(findViewById<ImageView>(R.id.iv_live_close_roomCover))
            // Both images go through the same BlurCenterCrop(25) transform; if the first load
            // throws, this one is skipped and the exception is only printed, leaving the counters
            // shown.
            Glide.with(this).load(R.drawable.pet_block_user_live_close_bg)
                .apply(RequestOptions.bitmapTransform(BlurCenterCrop(25)))
                .into(findViewById<RoundImageView>(R.id.iv_statistics_bg))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Bound to the blurred cover image; finishing is the only action this screen offers.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    //------------------------友盟统计----------------

    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart", true)
        super.onRestart()
    }


    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume", true)
        // Here the launch trace runs after the page trace ends, the reverse of the order in
        // PetSingleLiveActivity.onResume.
        LaunchManager.onTracePage(this,"page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart", true)
        PageManger.onTracePageBegin(this,"onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this,"page_onStop", true)
        super.onStop()
    }
}
