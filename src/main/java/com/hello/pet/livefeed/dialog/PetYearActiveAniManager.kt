/*
 * Plays a one-shot PAG animation on a supplied PAGImageView for a chat message, picking one of two
 * bundled asset files by the message's "effectType" entry. playEffect stores the context and view,
 * shows the view, then loads and plays the file after a 600 ms delay on the main thread. The
 * listener attached to the view hides it when playback ends. isPlaying is set when a request is
 * accepted and again on start, and is cleared on end or hide.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import org.libpag.PAGFile
import org.libpag.PAGImageView

class PetYearActiveAniManager {
    var context: Context? = null
    var view: PAGImageView? = null
    private var yuanBaoFile: PAGFile? = null
    private var caiDaiFile: PAGFile? = null
    /**
     * Bound to the main looper, so the delayed load and play run on the UI thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The view is normally still null here, so no listener is attached yet; playEffect attaches
     * one once a view is passed.
     */
    init {
        addAnimationListener()
    }
    
    var isPlaying = false
    
    /**
     * 播放元宝或彩带动画
     */
    fun playEffect(context: Context?, view: PAGImageView?, data: BlockChatMessageItemData?) {
        this.context = context
        // The listener is added only when the view instance changes, so repeated calls with the
        // same view don't add duplicate listeners.
        if (this.view !== view) {
            this.view = view
            addAnimationListener()
        }
        // Null data, or a view that is already playing, drops the request rather than queueing it.
        if (data != null && view?.isPlaying != true) {
            isPlaying = true
            this.view?.visibility = View.VISIBLE
            
            handler.postDelayed({
                try {
                    // 加载对应的效果文件
                    val effectFile = loadEffectFile(data)
                    // A message without an effectType key hides the view that was just made
                    // visible.
                    if (effectFile == null) hideAnimation()
                    
                    effectFile?.let {
                        this.view?.setComposition(it)
                        this.view?.setRepeatCount(1)
                        this.view?.play()
                    }
                } catch (_: Exception) {
                }
            }, 600)
        }
    }
    
    /**
     * 加载效果文件
     * @param data 聊天消息数据
     * @return PAGFile
     */
    private fun loadEffectFile(data: BlockChatMessageItemData?): PAGFile? {
        var effectType: Any? = null
        
        if (data?.modalDetailData?.containsKey("effectType") == true) {
            effectType = data.modalDetailData?.get("effectType")
        } else {
            return null
        }
        
        // effectType is Any?, so only a boxed Int 1 matches here; 1L, "1", 2 or a stored null all
        // load the yuan bao file.
        return if (effectType == 1) {
            caiDaiFile = PAGFile.Load(if (context?.assets == null) null else context?.assets, "pet_year_active_cai_dai.pag")
            caiDaiFile
        } else {
            yuanBaoFile = PAGFile.Load(if (context?.assets == null) null else context?.assets, "pet_year_active_yuan_bao.pag")
            yuanBaoFile
        }
    }
    
    /**
     * 添加动画监听器，动画播放完毕后隐藏视图
     */
    private fun addAnimationListener() {
        view?.addListener(object : PAGImageView.PAGImageViewListener {
            override fun onAnimationUpdate(p0: PAGImageView) {}
            override fun onAnimationStart(p0: PAGImageView) {
                isPlaying = true
            }

            // Cancel and repeat leave the view as it is; only end hides it.
            override fun onAnimationEnd(p0: PAGImageView) {
                isPlaying = false
                hideAnimation()
            }
            override fun onAnimationCancel(p0: PAGImageView) {}
            override fun onAnimationRepeat(p0: PAGImageView) {}
        })
    }

    /**
     * 隐藏动画视图
     */
    private fun hideAnimation() {
        view?.pause()
        view?.visibility = View.GONE
        isPlaying = false
    }
}
