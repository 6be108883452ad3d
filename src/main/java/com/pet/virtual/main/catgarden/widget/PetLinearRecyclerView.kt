/*
 * A horizontal RecyclerView that handles its own touch gestures and snaps to item positions. Once
 * a drag passes 6px it is classed as horizontal or vertical. Horizontal moves scroll the list by
 * the finger's delta; vertical moves go to the PetDragViewGroup at currentShowIndex. On release, a
 * horizontal gesture snaps to the next or previous item's layoutInfo.scrollX, or back to the
 * current one. myScrollX is built up in onScrolled and drives every snap decision.
 */
package com.pet.virtual.main.catgarden.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.utils.dpToPx
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.pet.virtual.main.model.entity.PetPanelSubscribeCatItem
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlin.math.abs

class PetLinearRecyclerView : RecyclerView {
    companion object {
        const val STATE_INVALIDATE = 1
        const val STATE_HORIZONTAL = 2
        const val STATE_VERTICAL = 3
        const val TRIGGER_PERCENT = 1f / 9f
        /**
         * Pixel distance a move must reach on either axis before onInterceptTouchEvent takes the
         * gesture from a child.
         */
        var MOVE_GAP_VALUE = dpToPx(2)
    }
    val userRelativeDataService =
        PetServiceManager.getService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    /**
     * -1f means no gesture start is recorded; it is reset on UP/CANCEL in onTouchEvent.
     */
    var prevX = -1f
    var prevY = -1f
    var touchStartX = -1f
    var touchStartY = -1f
    var touchStartScrollX = 0
    /**
     * A horizontal release no farther than this from touchStartX snaps back to the current item
     * instead of changing item.
     */
    var triggerValue = dpToPx(15)
    var orientationState = STATE_INVALIDATE
    /**
     * Anchor for the intercept threshold; -1f means unset. It is seeded by the first MOVE and
     * cleared after intercepting or on UP.
     */
    var moveStartValueX = -1f
    var moveStartValueY = -1f

    /**
     * Horizontal offset summed from onScrolled dx values and floored at 0; it is compared against
     * each item's layoutInfo.scrollX.
     */
    var myScrollX = 0
    /**
     * Searched in list order, so the first item whose layoutInfo.scrollX passes the test wins.
     */
    var items: ArrayList<PetPanelSubscribeCatItem>? = null
    var currentShowIndex = 0
    /**
     * Cached from the start to the end of one vertical drag so that move and stop reach the same
     * view.
     */
    var currentDragView: PetDragViewGroup? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        Log.d("pet", "onInterceptTouchEvent, action = ${e?.action}, $moveStartValueX, $moveStartValueY")
        if (e?.action == MotionEvent.ACTION_MOVE) {
            // The first MOVE only sets the anchor, so its own distance is 0 and it stays with the
            // child.
            if (moveStartValueX == -1f) {
                moveStartValueX = e.x
            }
            if (moveStartValueY == -1f) {
                moveStartValueY = e.y
            }
            // Worked example with a threshold of 4: anchor (100,200) and a move to (103,201) stay
            // with the child, while (105,201) is intercepted. An anchor at coordinate 0 fails this
            // check, and the event falls through to super.
            if (moveStartValueX > 0 && moveStartValueY > 0) {
                val diffX = abs(e.x - moveStartValueX)
                val diffY = abs(e.y - moveStartValueY)
                Log.d("pet", "diffX = $diffX, $diffY")
                if (diffX < MOVE_GAP_VALUE && diffY < MOVE_GAP_VALUE) {
                    return false
                } else {
                    // Clearing the anchor lets the next gesture measure from its own first MOVE.
                    moveStartValueX = -1f
                    moveStartValueY = -1f
                }
                return true
            }
        }
        if (e?.action == MotionEvent.ACTION_UP) {
            moveStartValueX = -1f
            moveStartValueY = -1f
        }
        // Gesture state is also seeded here because a child may consume DOWN, and then
        // onTouchEvent never sees it. Returning false leaves DOWN to the children.
        if (e?.action == MotionEvent.ACTION_DOWN) {
            prevX = e.x
            prevY = e.y
            touchStartX = e.x
            touchStartY = e.y
            touchStartScrollX = myScrollX
            orientationState = STATE_INVALIDATE
            return false
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        Log.d("pet", "onTouchEvent, action = ${e.action}")
        // MOVE, UP and CANCEL are consumed here and never reach RecyclerView's own handling, so
        // scrolling comes only from the scrollBy calls in this class.
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = e.x
                prevY = e.y
                touchStartX = e.x
                touchStartY = e.y
                touchStartScrollX = myScrollX
                orientationState = STATE_INVALIDATE
            }
            MotionEvent.ACTION_MOVE -> {
                // If DOWN was never seen here, this first MOVE acts as the gesture start.
                if (prevX == -1f) {
                    prevX = e.x
                    prevY = e.y
                    touchStartX = e.x
                    touchStartY = e.y
                    touchStartScrollX = myScrollX
                    orientationState = STATE_INVALIDATE
                }
                determineOrientation(e)
                scrollDiff(e.x, e.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A horizontal release applies the last delta before snapping; a vertical release
                // ends the item drag.
                if (orientationState == STATE_HORIZONTAL) {
                    scrollDiff(e.x, e.y)
                    autoAdjustScroll(e.x)
                } else if (orientationState == STATE_VERTICAL) {
                    finishDragRecyclerItemView(e.y)
                }
                prevX = -1f
                orientationState = STATE_INVALIDATE
                moveStartValueX = -1f
                moveStartValueY = -1f
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    fun determineOrientation(e: MotionEvent) {
        // Decides once per gesture. Ties and larger X movement count as horizontal; for example,
        // dx=5 and dy=7 counts as vertical and starts the drag.
        if (orientationState == STATE_INVALIDATE) {
            val diffY = abs(e.y - touchStartY)
            val diffX = abs(e.x - touchStartX)
            if (diffY >= 6f || diffX >= 6f) {
                orientationState = STATE_HORIZONTAL
                if (diffY > diffX) {
                    orientationState = STATE_VERTICAL
                    startDragRecyclerItemView(e.x)
                }
            }
            Log.d("pet", "determineOrientation = $orientationState, " +
                    "prevY = $prevX, cur y = ${e.y}, " +
                    "prevX = $prevX, curX${e.x}")
        }
    }

    fun scrollDiff(x: Float, y: Float) {
        // While vertical, prevX is still updated so the X anchor stays current, and only Y goes to
        // the drag view.
        if (orientationState == STATE_VERTICAL) {
            prevX = x
            moveDragRecyclerItemView(y)
            return
        }
        if (orientationState == STATE_HORIZONTAL && x != prevX) {
            // The finger moves opposite to scroll: going from 300 to 280 gives diff -20 and
            // scrollBy(20). toInt truncates, so a -0.6 diff scrolls 0, yet prevX still advances.
            val diff = (x - prevX) //X轴移动方向与dx相反
            prevX = x
            val diffDx = (-diff).toInt()
            Log.d("pet", "scrollDiff = $diffDx，" +
                    " now = $x, prev = $prevX, diff = $diff")
            scrollBy(diffDx, 0)
        }
    }

    private fun startDragRecyclerItemView(now: Float) {
        if (currentDragView == null) {
            // Finds a view only if the item at currentShowIndex is laid out; a missing view or a
            // different type leaves the drag calls as no-ops.
            val find = layoutManager?.findViewByPosition(currentShowIndex)
            currentDragView = find as? PetDragViewGroup
        }
        currentDragView?.startDrag(now)
    }

    private fun moveDragRecyclerItemView(now: Float) {
        currentDragView?.dragMove(now)
    }

    private fun finishDragRecyclerItemView(now: Float) {
        currentDragView?.stopDrag(now)
        // Clearing the cache makes the next vertical drag look the view up again at the possibly
        // changed currentShowIndex.
        currentDragView = null
    }

    private fun autoAdjustScroll(cur: Float) {
        if (orientationState != STATE_HORIZONTAL) {
            return
        }
        //立即停止对触发的偏移量开始确定滚动到哪个方向
        val diffX = cur - touchStartX// 记录滑动的差值
        val moveLeft = diffX < 0f
        val offsetX = abs(diffX)
        // With myScrollX 500 and the current item at 480, this calls smoothScrollBy(-20) and
        // returns to that item.
        if (offsetX <= triggerValue) {
            Log.d("pet", "current show index = $currentShowIndex， diff = $diffX")
            val data = items
            if (data != null && currentShowIndex < data.size) {
                data[currentShowIndex]?.layoutInfo?.let { layoutInfo ->
                    // smooth to adjust screen
                    this.smoothScrollBy(-(myScrollX - layoutInfo.scrollX), 0)
                }
            }
        } else {
            val find: Int
            // A finger moving left means content advances, so the next item is chosen; moving
            // right chooses the previous one.
            if (moveLeft) {
                find = findNextAdjustPosition()
            } else {
                find = findPrevAdjustPosition()
            }
            mySmoothScroll(myScrollX, find)
        }
    }

    // 定位一个bubble
    fun mySmoothScroll(start: Int, end: Int) {
        // Animates 0 to |end-start| over 250ms and applies each frame's increment through
        // scrollBy, so onScrolled keeps myScrollX in step. For start 500 and end 800, frames at 0,
        // 120 and 300 scroll by 120 and then 180. When end equals start, nothing scrolls.
        Log.d("pet", "mySmoothScroll $start , end = $end")
        val needToScroll = end > start
        val value = ValueAnimator.ofInt(0, abs(end - start))
        value.repeatCount = 0
        value.duration = 250L
        value.interpolator = LinearInterpolator()
        // A per-animation counter, so each frame scrolls only the difference since the previous
        // frame.
        var prev = 0
        value.addUpdateListener { anim ->
            val progress = anim.animatedValue as Int
            val diffScroll = progress - prev
            if (needToScroll) {
                scrollBy(diffScroll, 0)
            } else {
                scrollBy(-diffScroll, 0)
            }
            prev = progress
        }
        value.start()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // 仅仅是为了计算
        myScrollX += dx
        Log.d("pet", "onScrolled = $dx, myscroll = $myScrollX")
        if (myScrollX <= 0) {
            myScrollX = 0
        }
    }
    // 滚动到下一个气泡位置
    fun findNextAdjustPosition(): Int {
        // For scrollX values [0,400,800] and myScrollX 450, it picks index 2, reports it, and
        // returns 800. If no item matches, myScrollX is returned and no scroll happens. Each item
        // needs a non-null layoutInfo, since !! throws otherwise.
        Log.d("pet", "findNextAdjustPosition, scroll = $myScrollX")
        return items?.let { data ->
            data.forEachIndexed { index, petPanelSubscribeCatItem ->
                Log.d("pet","next index = $index, scroll = ${petPanelSubscribeCatItem.layoutInfo!!.scrollX}")
                if (petPanelSubscribeCatItem.layoutInfo!!.scrollX >= myScrollX) {
                    currentShowIndex = index
                    reportWatch(index)
                    return petPanelSubscribeCatItem.layoutInfo!!.scrollX

                }
            }
            return@let myScrollX
        }?: myScrollX
    }

    /**
     * Sends a general report with the item's archive id (an empty string if null) and an exposure
     * event. state is 1 when afterScore rose, 2 when it fell and 3 when equal. Any exception is
     * swallowed, so reporting cannot interrupt scrolling.
     */
    fun reportWatch(index: Int) {
        try {
            if (items == null || index >= items!!.size) {
                return
            }
            val item = items!![index]
            val archiveId = item.catArchiveId
            userRelativeDataService.generalReport(19, archiveId ?: "", "") { }
            val event = ExposeEvent("miaowa", "miaowa_app_garden",
                    "miaowa_app_garden_cat_information_window_show", "miaowa_app_garden_cat_information_window_show",
                    1)
            val state = if (item.afterScore > item.beforeScore) 1 else if (item.afterScore < item.beforeScore) 2 else 3
            event.putBusinessInfo("state", state)
            event.putBusinessInfo("cat_name", item.catName)
            event.putBusinessInfo("catId", item.catArchiveId)
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {

        }

    }
    fun findPrevAdjustPosition(): Int {
        // Takes the item before the first one whose scrollX reaches myScrollX: [0,400,800] with
        // 450 gives index 1 and 400. With myScrollX 0, index 0 is skipped and index 1's match
        // returns 0. Unlike findNextAdjustPosition, it does not call reportWatch.
        Log.d("pet", "findNextAdjustPosition, scroll = $myScrollX")
        return items?.let { data ->
            data.forEachIndexed { index, petPanelSubscribeCatItem ->
                if (petPanelSubscribeCatItem.layoutInfo!!.scrollX >= myScrollX) {
                    Log.d("pet","prev index = $index, scroll = ${petPanelSubscribeCatItem.layoutInfo!!.scrollX}")
                    if (index > 0) {
                        currentShowIndex = index - 1
                        return items!![index - 1].layoutInfo!!.scrollX
                    }
                }
            }
            return@let myScrollX
        }?: myScrollX
    }

}
