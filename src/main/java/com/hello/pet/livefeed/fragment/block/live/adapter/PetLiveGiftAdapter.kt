/*
 * Binds a list of gift entries to item views in a RecyclerView and turns taps into admire and send
 * events. Each entry carries its own selection flag, tap count and pending runnable, so the gift
 * objects hold the UI state that bindGiftItem reads on every rebind. A first tap selects one gift
 * and clears the others. Later taps on the selected gift add to its count and restart a
 * three-second timer, and when that timer runs out the count goes to onSendListener. Rebinding an
 * unselected gift cancels its timer and sends any count at once, so a selection change that
 * triggers notifyDataSetChanged flushes pending counts.
 */
package com.hello.pet.livefeed.fragment.block.live.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.LiveRondaGiftDTOS
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveGiftModuleUbt
import com.hello.pet.support.utils.PagUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.bumptech.glideMock.Glide

import org.libpag.PAGImageView

/**
 * 礼物适配器
 */
class PetLiveGiftAdapter constructor(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Used to inflate item layouts, and can be replaced through setContext.
     */
    private var context: Context = context
    /**
     * The adapter's own list; updateGifts copies entries into it rather than keeping the caller's
     * list.
     */
    private var gifts: MutableList<LiveRondaGiftDTOS> = mutableListOf()
    /**
     * Called with the gift, the number of taps gathered, and the adapter position captured at bind
     * time.
     */
    private var onSendListener: ((LiveRondaGiftDTOS, Int, Int) -> Unit)? = null
    /**
     * Fires on a tap of an unselected gift before the check on a playing animation, so it fires
     * even when that tap then changes nothing.
     */
    private var onFirstAdmireListener: ((LiveRondaGiftDTOS, Int) -> Unit)? = null
    private var ubt: PetLiveGiftModuleUbt? = null
    fun setOnSendListener(onSendListener: ((LiveRondaGiftDTOS, Int, Int) -> Unit)?) {
        this.onSendListener = onSendListener
    }

    fun getOnSendListener(): ((LiveRondaGiftDTOS, Int, Int) -> Unit)? {
        return onSendListener
    }

    fun setUbt(ubt: PetLiveGiftModuleUbt?) {
        this.ubt = ubt
    }

    fun getUbt(): PetLiveGiftModuleUbt? {
        return ubt
    }

    fun setOnFirstAdmireListener(onFirstAdmireListener: ((LiveRondaGiftDTOS, Int) -> Unit)?) {
        this.onFirstAdmireListener = onFirstAdmireListener
    }

    fun getOnFirstAdmireListener(): ((LiveRondaGiftDTOS, Int) -> Unit)? {
        return onFirstAdmireListener
    }

    /**
     * Replaces all entries and redraws every row; selection and counts come from the new entries'
     * own fields.
     */
    fun updateGifts(list: List<LiveRondaGiftDTOS>) {
        gifts.clear()
        gifts.addAll(list)
        notifyDataSetChanged()
    }

    private var onContinueAdmireListener: ((LiveRondaGiftDTOS, Int) -> Unit)? = null

    /**
     * Sets the continue-tap listener, whatever the parameter is called.
     */
    fun setOnContinueAdmireListener(
        onFirstAdmireListener: ((LiveRondaGiftDTOS, Int) -> Unit)?
    ) {
        this.onContinueAdmireListener = onFirstAdmireListener
    }

    fun getContext(): Context {
        return context
    }


    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Writes the same field as setOnSendListener.
     */
    fun setSendListener(
        onSendListener: ((LiveRondaGiftDTOS, Int, Int) -> Unit)?
    ) {
        this.onSendListener = onSendListener
    }

    /**
     * Counts are zeroed before the redraw, so the rebind path that sends leftover counts finds
     * nothing to send and only cancels timers; gathered taps are dropped.
     */
    fun clearClickedState() {
        gifts.forEach {
            it.isClicked = false
            // 清理点击数量
            it.sendNumber = 0
        }
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.pet_live_reward_gift_item_layout,
                parent,
                false
            )
        )
    }

    fun bindGiftItem(holder: MyViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams
        // Each item takes a quarter of the screen width after 38dp is removed: for a 1080px screen
        // at density 3, (1080 - 114) / 4 = 241.5, truncated to 241px.
        layoutParams.width =
            ((ScreenUtils.getScreenWidth(holder.itemView.context) - DpUtils.dip2px(38f)) / 4f).toInt()
        holder.itemView.layoutParams = layoutParams
        val item = gifts[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.item_tv_gift_name)?.let {
                it.text = item.giftName ?: ""
            }
            // A null image URL is loaded as an empty string.
            Glide.with(context).load(item.giftImage ?: "").into(findViewById<ImageView>(R.id.item_iv_gift))
            findViewById<TextView>(R.id.item_tv_gift_coin_count)?.let {
                // coinNumStr is used when present; otherwise the number gets a suffix, and a null
                // count shows as 0.
                it.text = item.coinNumStr ?: "${item.coinNum ?: 0}枚爱心币"
            }
            // The handler captures the item and position from this bind; each rebind installs a
            // new one.
            setOnClickListener { view ->
                if (item.isClicked != true) {
                    onFirstAdmireListener?.invoke(item, position)
                    // While the tap animation is playing, a first tap stops here, after the
                    // first-admire callback has already fired.
                    if (view.findViewById<PAGImageView?>(R.id.pag_admire_anim)?.isPlaying == true) {
                        return@setOnClickListener
                    }
                    // 赞赏状态切换
                    showAdmireState(holder)
                    // 礼物切换动画
                    ObjectAnimator
                        .ofFloat(holder.itemView.findViewById<LinearLayout>(R.id.ll_gift_layout), "scaleX", 0.8f, 1f)
                        .setDuration(100)
                        .start()
                    ObjectAnimator
                        .ofFloat(holder.itemView.findViewById<LinearLayout>(R.id.ll_gift_layout), "scaleY", 0.8f, 1f)
                        .setDuration(100)
                        .start()
                    // 遍历并更新所有元素的点击状态,使其他的元素失去点击状态
                    gifts.forEach {
                        it.isClicked = false
                    }
                    // Only this gift stays selected.
                    item.isClicked = true
                    // Redraws after the 100ms scale animation has run; the rebind shows the other
                    // gifts as unselected, which also sends any count they were still holding.
                    holder.itemView.postDelayed({
                        notifyDataSetChanged()
                    }, 100)

                } else {
                    Logger.debugWithTag("礼物动画","点击赞赏---")
                    // item连续点击逻辑
                    item.sendNumber += 1
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_gift)
                        ?.setBackgroundResource(R.drawable.pet_live_reward_gift_top_bg_cat)
                    // The timer is posted on bt_admire, so it has to be removed from that same
                    // view. Each tap cancels the old runnable and posts a new one, so taps at 0s,
                    // 1s and 2s give one send of 3 at 5s.
                    if (item.runnable != null) {
                        holder.itemView.findViewById<TextView>(R.id.bt_admire)
                            ?.removeCallbacks(item.runnable)
                    }

                    // Sends the count gathered so far and resets it to 0, so the next tap starts
                    // again at 1.
                    item.runnable = Runnable {
                        onSendListener?.invoke(item, item.sendNumber, position)
                        item.sendNumber = 0
                    }
                    holder.itemView.findViewById<TextView>(R.id.bt_admire)
                        ?.postDelayed(item.runnable, 3000)
                    // Plays the tap animation in this item; the callback reports states 0 and 1.
                    PagUtils.loadPagView(
                        "https://static.example/resource/08210/piQ8W_click_reward_anim.pag",
                        holder.itemView.findViewById<PAGImageView>(R.id.pag_admire_anim),
                        function = { state ->
                            val newLayoutParams =
                                holder.itemView.findViewById<ImageView?>(R.id.item_iv_gift)
                                    ?.layoutParams
                            when (state) {
                                // State 0 restores the look that matches the gift's current
                                // selection, which also undoes the 29dp shrink.
                                0 -> {
                                    if (item.isClicked == true) {
                                        // 点击状态
                                        showAdmireState(holder)
                                    } else {
                                        // 正常状态
                                        changeOriginGiftStatus(holder)
                                        // Turns a null flag into false.
                                        item.isClicked = false
                                    }
                                }

                                // State 1 shrinks the gift image to 29dp while the animation
                                // shows.
                                1 -> {
                                    newLayoutParams?.width = DpUtils.dip2px(29f)
                                    newLayoutParams?.height = DpUtils.dip2px(29f)
                                    holder.itemView.findViewById<ImageView?>(R.id.item_iv_gift)?.layoutParams =
                                        newLayoutParams
                                }
                            }
                        })
                    // Both state methods set this label back to 赞赏 when they run.
                    holder.itemView.findViewById<TextView>(R.id.bt_admire)?.text = "连续赞赏"
                    // 礼物切换动画
                    ObjectAnimator
                        .ofFloat(holder.itemView.findViewById<LinearLayout>(R.id.ll_gift_layout), "scaleX", 1f, 0.8f,1f)
                        .setDuration(200)
                        .start()
                    ObjectAnimator
                        .ofFloat(holder.itemView.findViewById<LinearLayout>(R.id.ll_gift_layout), "scaleY", 1f, 0.8f,1f)
                        .setDuration(200)
                        .start()
                    // Fires after every repeat tap, separately from the delayed send.
                    onContinueAdmireListener?.invoke(item, position)
                }
            }
            // 赞赏状态判断
            if (item.isClicked == true) {
                showAdmireState(holder)
            } else {
                changeOriginGiftStatus(holder)
                // Deselecting an item cancels its pending send and sends its gathered count at
                // once.
                findViewById<TextView>(R.id.bt_admire)?.removeCallbacks(item.runnable)
                // Only counts above zero are sent, so an unselected gift with no gathered taps
                // gives no callback.
                if (item.sendNumber > 0) {
                    onSendListener?.invoke(item, item.sendNumber, position)
                    item.sendNumber = 0
                }
            }
            // Loads the gift image through the item view's context, skipped when that context is
            // null.
            holder.itemView.context?.let {
                Glide.with(it).load(item.giftImage ?: "")
                    .into(holder.itemView.findViewById<ImageView>(R.id.item_iv_gift))
            }
        }
    }

    /**
     * Gives the unselected look: image back to 48dp, name shown, button hidden and relabelled,
     * background cleared, and the tap animation paused and hidden. It runs both on rebind of an
     * unselected gift and when the animation reports state 0 for one.
     */
    private fun changeOriginGiftStatus(holder: MyViewHolder) {
        holder.itemView.apply {
            Logger.debugWithTag("礼物动画","执行changeOriginGiftStatus")
            // This lookup has no safe call, so the layout must contain item_iv_gift.
            val newLayoutParams = findViewById<ImageView>(R.id.item_iv_gift).layoutParams
            newLayoutParams?.width = DpUtils.dip2px(48f)
            newLayoutParams?.height = DpUtils.dip2px(48f)
            findViewById<ImageView>(R.id.item_iv_gift)?.layoutParams = newLayoutParams
            findViewById<TextView>(R.id.bt_admire)?.visibility = View.GONE
            findViewById<TextView>(R.id.item_tv_gift_name)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_gift)?.setBackgroundResource(R.color.transparent)
            findViewById<TextView>(R.id.bt_admire)?.text = "赞赏"
            findViewById<PAGImageView>(R.id.pag_admire_anim)?.pause()
            findViewById<PAGImageView>(R.id.pag_admire_anim)?.visibility = View.GONE
        }

    }

    // 赞赏状态
    private fun showAdmireState(holder: MyViewHolder) {
       // Gives the selected look: name hidden, button shown with its base label, highlighted
       // background, and image reset to 48dp to undo the 29dp size set during the tap animation.
       // It leaves the animation view as it is.
       holder.itemView.apply {
            findViewById<TextView>(R.id.item_tv_gift_name)?.visibility = View.GONE
            findViewById<TextView>(R.id.bt_admire)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.bt_admire)?.text = "赞赏"
            findViewById<LinearLayout>(R.id.ll_gift)
                ?.setBackgroundResource(R.drawable.pet_live_reward_gift_top_bg_cat)
            val newLayoutParams = findViewById<ImageView>(R.id.item_iv_gift).layoutParams
            newLayoutParams?.width = DpUtils.dip2px(48f)
            newLayoutParams?.height = DpUtils.dip2px(48f)
            findViewById<ImageView>(R.id.item_iv_gift)?.layoutParams = newLayoutParams
        }
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    /**
     * The cast holds because onCreateViewHolder only returns MyViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindGiftItem(holder as MyViewHolder, position)
    }

    /**
     * viewType is passed on, but createItemViewHolder inflates the same layout for every type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }
}
