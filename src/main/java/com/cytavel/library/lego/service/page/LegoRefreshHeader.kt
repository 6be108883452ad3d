/*
 * A SmartRefreshLayout header that inflates lego_refresh_header into itself and tints its progress
 * bar with a fixed color. Movement and finish callbacks use InternalAbstract's defaults.
 * Initialization and state changes are ignored, so nothing in this class alters the spinner
 * between refresh states.
 */
package com.cytavel.library.lego.service.page

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.hello.pet.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

internal class LegoRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        // Passing this as the root attaches the inflated layout under the header, so progressBar
        // can be found immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.lego_refresh_header, this)

        progressBar = findViewById(R.id.progressBar)
        applyProgressColor()
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // The returned value is the base class's default, which SmartRefreshLayout uses as the
        // delay in milliseconds before the header closes.
        return super.onFinish(layout, success)
    }

    private fun applyProgressColor() {
        // Wraps one color resource into a single-color list, so the bar uses that color in every
        // state.
        val progressTint =
            ColorStateList.valueOf(context.resources.getColor(R.color.lego_color_008bff))
        progressBar?.let {
            it.indeterminateTintList = progressTint
        }
    }
}
