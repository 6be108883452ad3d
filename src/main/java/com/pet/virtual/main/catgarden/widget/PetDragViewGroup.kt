/*
 * Turns a vertical finger drag into a drag-to-dismiss of the child pet_cat_gallery_item_content,
 * while taps and early movement go to the children. onInterceptTouchEvent passes DOWN through and
 * takes the gesture once a MOVE passes PetLinearRecyclerView.MOVE_GAP_VALUE. After that,
 * onTouchEvent moves orientationState through determineOrientation. In the vertical state each
 * MOVE shifts the child's translationY via dragMove, and UP calls stopDrag, which either slides
 * the child out and invokes finishCallback or animates it back to its starting offset. Both touch
 * methods share the prev, touchStart and moveStart fields, which are reset to -1 when a gesture
 * ends.
 */
package com.pet.virtual.main.catgarden.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

import com.hello.pet.R

class PetDragViewGroup : FrameLayout {
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    var drawByOuter = false // 事件由外部分发
    var prevX = -1f
    var prevY = -1f
    /**
     * 1 means the direction is undecided, 2 horizontal and 3 a vertical drag. It is set back to 1
     * on DOWN, UP and CANCEL.
     */
    var orientationState = 1

    var moveStartValueX = -1f
    var moveStartValueY = -1f

    private var contentDrawView: ViewGroup? = null

    /**
     * The finger y and the child's translationY are captured on the first dragMove of a drag, and
     * later moves are measured against them.
     */
    private var startDragPosY = 0f
    private var startDragViewTranY = 0f
    private var isDragStated = false

    /**
     * Stays 0 until the first startDrag, then holds 20% of this group's height for all later
     * drags.
     */
    private var triggerValue = 0
    var touchStartX = -1f
    var touchStartY = -1f

    var finishCallback: (() -> Unit)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Log.d("pet", "PetDragViewGroup ----onInterceptTouchEvent  ${ev?.action} ${drawByOuter}")
        if(drawByOuter){
            return super.onInterceptTouchEvent(ev)
        }

        if(ev != null && ev.action == MotionEvent.ACTION_MOVE){
            if(moveStartValueX == -1f)
                moveStartValueX = ev.x

            if(moveStartValueY == -1f)
                moveStartValueY = ev.y

            // The first MOVE only records the start point and gives a diff of 0, so interception
            // can begin only on a later MOVE.
            if(moveStartValueX > 0 && moveStartValueY > 0){
                val diffX = Math.abs(ev.x - moveStartValueX)
                val diffY = Math.abs(ev.y - moveStartValueY)

                Log.d("pet", "diffX = $diffX, $diffY")

                if(diffX >= PetLinearRecyclerView.MOVE_GAP_VALUE || diffY >= PetLinearRecyclerView.MOVE_GAP_VALUE){
                    // 抵达临界点了，进行横竖滚动的逻辑
                    moveStartValueX = -1f
                    moveStartValueY = -1f
                    // Returning true makes the framework cancel the child's gesture and send the
                    // following events to this group's onTouchEvent.
                    return true
                }
                return false
            }
        }

        if(ev != null && ev.action == MotionEvent.ACTION_UP){
            moveStartValueX = -1f
            moveStartValueY = -1f
        }

        if(ev != null && ev.action == MotionEvent.ACTION_DOWN){
            // 不能拦截，将事件分发下去
            prevX = ev.x
            prevY = ev.y
            touchStartX = ev.x
            touchStartY = ev.y
            orientationState = 1
            // The start point is recorded here because, when a child consumes DOWN, this group's
            // onTouchEvent never sees it.
            return false
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("pet", "PetDragViewGroup onTouchEvent ---- ${event.action} ${drawByOuter}")
        if(drawByOuter){
            return super.onTouchEvent(event)
        }

        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                // 重置
                prevX = event.x
                prevY = event.y
                touchStartX = event.x
                touchStartY = event.y
                orientationState = 1
            }
            MotionEvent.ACTION_MOVE -> {
                // 判断横竖滚动
                if(prevX == -1F){
                    prevX = event.x
                    prevY = event.y
                    touchStartX = event.x
                    touchStartY = event.y
                    orientationState = 1
                }

                determineOrientation(event)
                scrollDiff(event.x, event.y)

                return true
            }
            MotionEvent.ACTION_UP -> {
                // 判断拖曳结束，判断是否需要结束拖曳流程
                if(orientationState == 3){
                    finishDragRecyclerItemView(event.y)
                }
                prevX = -1f
                orientationState = 1
                moveStartValueX = -1f
                moveStartValueY = -1f
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // 拖曳被取消，回到起点
                if(orientationState == 3 && isDragStated){
                    anim2StartState(event.y)
                }
                isDragStated = false
                prevX = -1f
                orientationState = 1
                moveStartValueX = -1f
                moveStartValueY = -1f
                return true
            }
        }

        val result = super.onTouchEvent(event)
        Log.d("pet", "PetDragViewGroup onTouchEvent ---- result = $result")

        return result
    }

    fun scrollDiff(x: Float, y: Float) {
        if (orientationState == 3) {
            prevX = x
            // 拖曳状态，进行拖曳移动
            moveDragRecyclerItemView(y)
        }
    }

    /**
     * 开始拖曳交互
     */
    private fun startDragRecyclerItemView(curY: Float){
        startDrag(curY)
    }

    private fun moveDragRecyclerItemView(curY: Float){
        dragMove(curY)
    }

    private fun finishDragRecyclerItemView(curY: Float){
        stopDrag(curY)
    }

    /**
     * 判断横竖滚动
     */
    fun determineOrientation(event: MotionEvent) {
        // Runs only while the direction is undecided, so the first direction chosen holds until
        // the gesture ends.
        if(orientationState == 1){
            val diffY = Math.abs(event.y - touchStartY)
            val diffX = Math.abs(event.x - touchStartX)

            // 如果有移动
            if (diffY >= 6 || diffX >= 6) {
                orientationState = 2
                if(diffY > diffX){
                    // 竖滑动
                    orientationState = 3
                    startDragRecyclerItemView(event.x)
                }
            }

            Log.d("pet", "determineOrientation = " + orientationState + ", prevY = " + prevX + ", cur y = " + event.y + ", prevX = " + prevX + ", curX" + event.x)
        }
    }

    fun getDragView(): ViewGroup? {
        // Caches the lookup. If the id is absent the value stays null, every drag method does
        // nothing, and the lookup repeats on each call.
        if(contentDrawView == null){
            contentDrawView = findViewById(R.id.pet_cat_gallery_item_content)
        }
        return contentDrawView
    }

    fun startDrag(curY: Float){
        val dragView = getDragView()
        if(dragView != null){
            Log.d("pet", "startDraw = " + curY)

            if(triggerValue == 0)
                triggerValue = (height * TRIGGER_PERCENT).toInt()
        }
    }

    fun dragMove(curY: Float){
        // 跟随手指移动
        Log.d("pet", "dragMove = " + curY + ", " + startDragPosY)
        val dragView = getDragView()
        if(dragView != null){
            if(!isDragStated){
                startDragViewTranY = dragView.translationY
                startDragPosY = curY
                isDragStated = true
            }else{
                // Example: with a start translation of 0 and a start finger y of 300, a finger at
                // 380 gives 80. A finger at 250 gives -50, which is clamped to 0, so the view
                // never goes above its starting offset.
                var targetY = curY - startDragPosY
                if(targetY < startDragViewTranY)
                    targetY = startDragViewTranY
                dragView.translationY = targetY
            }
        }

    }

    fun stopDrag(curY: Float){
        isDragStated = false
        val diffVal = curY - startDragPosY
        Log.d("pet", "stopDrag = " + curY + ", diff = " + diffVal + ", height = " + getDragView()?.height)
        // Example: a group height of 1000 gives a trigger of 200, so releasing 250 px below the
        // start dismisses and 150 px springs back.
        if(diffVal > triggerValue){
            anim2FinishState(curY)
        }else {
            anim2StartState(curY)
        }
    }

    /**
     * 返回到起点状态的动画
     */
    fun anim2StartState(curY: Float){
        val dragView = getDragView()
        if(dragView != null){
            val startValue = dragView.translationY
            // Counts from 0 to diffY over 200 ms, subtracting each value from the start, so a
            // translation of 80 over a baseline of 0 runs 80 down to 0 in whole pixels.
            val diffY = dragView.translationY - startDragViewTranY

            ValueAnimator.ofInt(0, diffY.toInt()).apply {
                duration = 200L
            }.also { anim ->
                anim.addUpdateListener {
                    dragView.translationY = startValue - (it.animatedValue as Int)
                }
            }.start()
        }
    }

    /**
     * 返回到结束状态的动画
     */
    fun anim2FinishState(curY: Float){
        val dragView = getDragView()
        if(dragView != null){
            val startValue = dragView.translationY
            // The target is the drag view's own height, so the view slides one full height
            // downward.
            val endValue = dragView.height

            ValueAnimator.ofInt(startValue.toInt(), endValue).apply {
                duration = 250
            }.also { anim ->
                anim.addUpdateListener {
                    val value = it.animatedValue as Int
                    dragView.translationY = value.toFloat()
                    // ValueAnimator reports the exact end value on its last frame, so
                    // finishCallback runs when the slide-out finishes.
                    if(value == endValue){
                        finishCallback?.invoke()
                    }
                }
            }.start()
        }
    }

    fun configFinishCallback(c: (() -> Unit)?){
        finishCallback = c
    }

    companion object {
        const val TRIGGER_PERCENT = 0.2f
    }

}
