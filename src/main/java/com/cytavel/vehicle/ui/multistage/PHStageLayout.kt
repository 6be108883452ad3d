/*
 * Turns a CoordinatorLayout into a multi-stage bottom sheet. One full-size FrameLayout carries a
 * PHBottomSheetBehavior, and children added through the overridden addView calls are moved into
 * it. Stage heights come from a pixel list, or from a percent list when that is empty. They are
 * clamped and sorted against the current height, then handed to the behavior. Because a measured
 * height is needed, the work is posted on attach, and the setters recompute only once height is
 * above zero.
 */
package com.cytavel.vehicle.ui.multistage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.multistage.widget.PHBottomSheetBehavior

/**
 * @property stageHeights 每一段的高度，单位为像素
 * @property stageHeightList 根据此list<Int> 设置每个阶段的 像素高度
 * @property stageHeightPercentList 根据此list<Float> 设置每个阶段 高度 的占比，范围为[0,1]
 * @property stageIndex 当前页面位置
 * @property fillBgColor 背景颜色
 */
class PHStageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CoordinatorLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved pixel heights in ascending order, rebuilt by computeStageHeights and edited in
     * place by changeCurrentStageHeight; this is the list handed to the behavior.
     */
    private val stageHeights = mutableListOf<Int>()

    private var stageHeightList: List<Int> = emptyList()

    private var stageHeightPercentList: List<Float> = emptyList()

    private var stageIndex: Int = 0

    private var fillBgColor = 0

    private var callback: PHSlideCallback? = null

    /**
     * Recomputes the heights and pushes them, plus the stored index, to the behavior; any
     * exception from the behavior setters is swallowed by runCatching.
     */
    private val stageUpdater = Runnable {
        computeStageHeights()
        runCatching {
            bottomSheetBehavior?.apply {
                setStageHeights(this@PHStageLayout.stageHeights)
                setStageIndex(this@PHStageLayout.stageIndex)
            }
        }
    }

    interface PHSlideCallback {
        fun onSlide2(bottomSheet: View, slideOffset: Float, newState: Int)
        fun onStateChanged2(bottomSheet: View, newState: Int)
    }

    private var bottomSheetContainer: FrameLayout? = null
    private var bottomSheetBehavior: PHBottomSheetBehavior<View>? = null

    init {
        // Runs first so that fillBgColor is known before the container background is set below.
        readAttributes(attrs)
        bottomSheetContainer = FrameLayout(context)
        bottomSheetContainer?.let { container ->
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                behavior = PHBottomSheetBehavior<View>(context, attrs)
            }
            addView(container, layoutParams)
            container.setBackgroundColor(fillBgColor)
            bottomSheetBehavior = PHBottomSheetBehavior.from(container)
        }
        bottomSheetBehavior?.addBottomSheetCallback(object : PHBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                callback?.onStateChanged2(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, newState: Int) {
                callback?.onSlide2(bottomSheet, slideOffset, newState)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postStageUpdate()
    }

    /**
     * The child is attached here and then moved at once into the sheet container, so it ends up
     * inside the sheet rather than beside it.
     */
    override fun addView(child: View?) {
        super.addView(child)
        removeView(child)
        bottomSheetContainer?.addView(child)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        // The container itself is added through this overload in init, so it is let through
        // instead of being nested into itself.
        if (child != bottomSheetContainer) {
            removeView(child)
            bottomSheetContainer?.addView(child, params)
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PHStageLayout)
        // Both lists come from fixed array resources rather than the attributes; entries that fail
        // to parse become 0 and are later raised to the minimum height.
        stageHeightList = a.resources.getStringArray(com.hello.pet.R.array.stage_height).map { it.toIntOrNull() ?: 0 }
        stageHeightPercentList = a.resources.getStringArray(com.hello.pet.R.array.stage_height_percent).map { it.toFloatOrNull() ?: 0f }
        stageIndex = a.getInteger(0, 0)
        fillBgColor = a.getColor(1, 0)
        a.recycle()
    }

    private fun postStageUpdate() {
        post(stageUpdater)
    }

    /**
     * Example with height 2000 (minimum 20): pixels [10, 800, 2500] give [20, 800, 2000], and
     * percents [0.005, 0.5, 1.2] give [20, 1000, 2000]. If both lists are empty, the previous
     * heights are kept.
     */
    private fun computeStageHeights() {
        if (stageHeightList.isNotEmpty()) {
            stageHeights.clear()
            stageHeightList.forEach {
                if (it < height * LIMIT_COLLAPSE_PERCENT) {
                    stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                } else if (it > height) {
                    stageHeights.add(height)
                } else {
                    stageHeights.add(it)
                }
            }
        } else if (stageHeightPercentList.isNotEmpty()) {
            stageHeights.clear()
            stageHeightPercentList.forEach {
                if (it < LIMIT_COLLAPSE_PERCENT) {
                    stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                } else if (it > 1) {
                    stageHeights.add(height)
                } else {
                    stageHeights.add((height * it).toInt())
                }
            }
        }
        // Stages must ascend, so [1600, 400] becomes [400, 1600]; stageIndex is not adjusted after
        // reordering.
        if (stageHeights.sorted() != stageHeights) {
            stageHeights.sort()
        }
    }

    /**
     * Before layout this only stores the list, and the posted update applies it on attach. It has
     * no visible effect while a pixel list is set, since that list takes precedence.
     */
    fun setStageHeightPercentList(heights: List<Float>) {
        stageHeightPercentList = heights
        if (height > 0) {
            computeStageHeights()
            bottomSheetBehavior?.let { behavior ->
                behavior.setStageHeights(stageHeights)
            }
        }
    }

    fun setStageHeightList(heights: List<Int>) {
        stageHeightList = heights
        if (height > 0) {
            computeStageHeights()
            bottomSheetBehavior?.let { behavior ->
                behavior.setStageHeights(stageHeights)
            }
        }
    }

    fun setFillBgColor(color: Int) {
        this.fillBgColor = color
        bottomSheetContainer?.setBackgroundColor(fillBgColor)
    }

    fun setCallback(callback: PHSlideCallback) {
        this.callback = callback
    }

    /**
     * The raw index is stored even when out of range; it is checked against stageHeights only
     * here, where an invalid value selects stage 0.
     */
    fun setStageIndex(index: Int) {
        this.stageIndex = index
        if (height > 0) {
            bottomSheetBehavior?.let { behavior ->
                //如果阶段变化，需要把当前阶段同步进去
                if (index < 0 || index >= stageHeights.size) {
                    behavior.stageIndex = 0
                } else {
                    behavior.stageIndex = index
                }
            }
        }
    }

    /**
     * Moves the current stage to heightPercent of the layout height. The lower bound is the
     * previous stage, or the 1% minimum for stage 0, and is inclusive. The upper bound is the next
     * stage, or the full height for the last stage, and is exclusive. Example: height 2000, stages
     * [400, 1000, 1600], index 1: 0.5 gives 1000 and is applied, while 0.8 gives 1600 and is
     * ignored.
     */
    fun changeCurrentStageHeight(heightPercent: Float) {
        if (height > 0) {
            val index = bottomSheetBehavior?.stageIndex ?: 0
            val top = when {
                index == stageHeights.size - 1 -> height
                else -> stageHeights[index + 1]
            }
            val bottom = when {
                index == 0 -> (height * LIMIT_COLLAPSE_PERCENT).toInt()
                else -> stageHeights[index - 1]
            }
            val newHeight = (height * heightPercent).toInt()
            // Values outside the range are silently dropped, which keeps stageHeights in
            // non-decreasing order.
            if (newHeight in bottom until top) {
                stageHeights[index] = newHeight
                bottomSheetBehavior?.setStageHeights(stageHeights)
            }
        }
    }

    /**
     * Same bounds in absolute pixels; the parameter shadows the view's height, so the layout
     * height is read as this.height.
     */
    fun changeCurrentStageHeight(height: Int) {
        if (this.height > 0) {
            val index = bottomSheetBehavior?.stageIndex ?: 0
            val top = when {
                index == stageHeights.size - 1 -> this.height
                else -> stageHeights[index + 1]
            }
            val bottom = when {
                index == 0 -> (this.height * LIMIT_COLLAPSE_PERCENT).toInt()
                else -> stageHeights[index - 1]
            }
            val newHeight = height
            if (newHeight in bottom until top) {
                stageHeights[index] = newHeight
                bottomSheetBehavior?.setStageHeights(stageHeights)
            }
        }
    }

    companion object {
        /**
         * 面板能收起的最小高度占比
         */
        const val LIMIT_COLLAPSE_PERCENT = 0.01f
    }
}
