/*
 * Binds the feed row that shows hot topics as an auto-scrolling carousel. bindTopic reports all
 * topic ids as a JSON array and creates a new PetCircleHotTopicAdapter in a two-row horizontal
 * grid inside the MarqueeRecyclerView, then starts it. A touch listener pauses the marquee while a
 * finger is down and resumes it on release. A scroll listener appends the same topics again
 * whenever the end is reached, so scrolling keeps going. start and stop let the owner pause it,
 * and release stops it and removes the listeners.
 */
package com.pet.circle.main.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetHotTopicDetail
import com.pet.circle.main.entity.PetHotTopicInfo
import com.pet.circle.main.widget.marqueerecycleview.MarqueeRecyclerView

/**
 * 喵圈话题逻辑实现
 */
class PetCircleHotTopicHolder(itemView: View) : PetCircleViewHolder(itemView) {

    //滚动控件的触摸监听
    private var onItemTouchListener: RecyclerView.OnItemTouchListener? = null

    /**
     * Each call creates a new adapter and adds a touch listener and a scroll listener. release is
     * what removes them, and for touch it removes only the last one stored.
     */
    fun bindTopic(
        position: Int,
        hotTopicDetail: PetHotTopicDetail?,
        uiCommentListener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        //上报曝光过的话题id
        val viData = ArrayList<String>()
        // Null ids become empty strings, so ids "a" and null are reported as ["a",""]; a null
        // topicList still reports an empty array.
        hotTopicDetail?.topicList?.let {
            for (info in it) {
                viData.add(info.id ?: "")
            }
        }


        //上报喵圈热门话题展示
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_app_friends",
                "miaowa_app_friends_hottopicexpo"
            ),
            hashMapOf("topicId" to JSON.toJSONString(viData))
        )
        // With no topicList the carousel is neither set up nor given listeners.
        hotTopicDetail?.topicList?.let {
            val adapter =
                PetCircleHotTopicAdapter()
            //显示轮播
            try {
                // Two spans in HORIZONTAL orientation give two rows that scroll sideways.
                val layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
                itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).setAutoRun(true)
                itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic)
                    .setLayoutManager(layoutManager)
                itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).setAdapter(adapter)
                itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).start()
                itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic)
                    .setNestedScrollingEnabled(false)
                // The data is set after start; a failure in this block is only logged, and the
                // listeners below are still attached.
                adapter.setDataList(it)
            } catch (e: Exception) {
                Logger.error(e.message)
            }
            onItemTouchListener = object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Pausing on touch-down lets the user drag the carousel without the
                            // marquee moving it at the same time.
                            itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).stop()
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).start()
                        }
                    }
                    // Asks the parent list not to take the gesture, so horizontal drags stay in
                    // the carousel; returning false still lets the items get the touch.
                    rv.parent.requestDisallowInterceptTouchEvent(true)
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            }
            onItemTouchListener?.let {
                itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).addOnItemTouchListener(it)
            }
            itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // 滚到末尾时追加一轮话题，保持轮播
                        if (!recyclerView.canScrollHorizontally(1)) {
                            // canScrollHorizontally(1) is false at the right end, so the whole
                            // list is appended again; 6 topics become 12 at the first end, then
                            // 18.
                            adapter.addList(it)
                        }
                    }
                }
            )

        }

        // Opens the topic list route with from set to 1.
        itemView.findViewById<LinearLayout>(R.id.ll_more_topic)?.clickWithTrigger {
            HelloRouter.createPathRequest(itemView.context, "/pet/topic/list").putExtra("from", 1).start()
        }

    }

    /**
     * Resumes the marquee, for example when the row becomes visible again.
     */
    fun start() {
        itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).start()
    }

    fun stop() {
        itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).stop()
    }

    /**
     * Stops the marquee before removing listeners, so no scroll while unbinding appends more
     * topics.
     */
    override fun release(holder: PetCircleViewHolder) {
        super.release(holder)
        itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).stop()
        itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic)?.clearOnScrollListeners()
        onItemTouchListener?.let {
            itemView.findViewById<MarqueeRecyclerView>(R.id.mrv_topic).removeOnItemTouchListener(it)
        }
    }


}
