/*
 * Draws a small horizontal scrollbar whose thumb follows a RecyclerView's horizontal scroll
 * position. Construction inflates the layout into this view and then looks up the track and thumb
 * views. bindRecycleView registers a scroll listener that calls updateMargin on every scroll, and
 * updateMargin shifts the thumb's left margin. setConfig recolours both views and is independent
 * of scrolling.
 */
package com.cytavel.library.lego.helper.grid.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.layout.HMUILinearLayout

class HorizontalScrollbarIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.lego_grid_card_scroll_bar, this)
    }

    /**
     * These initializers run between the two init blocks, so the lookups in the next block are not
     * overwritten by null; moving these declarations below that block would reset both views to
     * null.
     */
    var scrollbarBackground: HMUILinearLayout? = null
    var scrollbarIndicator: HMUILinearLayout? = null

    init {
        scrollbarBackground = findViewById(R.id.scrollbarBackground)
        scrollbarIndicator = findViewById(R.id.scrollbarIndicator)
    }

    /**
     * Each call adds another listener and nothing removes them; a null view is ignored.
     */
    fun bindRecycleView(recyclerView: RecyclerView?) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateMargin(context, recyclerView)
            }
        })
    }

    /**
     * Both colours are parsed inside one try, so if the background string fails to parse, the
     * indicator colour is not applied either.
     */
    fun setConfig(colorBackground: String?, colorIndicator: String?) {
        try {
            scrollbarBackground?.setBackgroundColor(Color.parseColor(colorBackground))
            scrollbarIndicator?.setBackgroundColor(Color.parseColor(colorIndicator))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Moves the indicator within a 20dp track in proportion to the horizontal scroll position.
    private fun updateMargin(context: Context, recyclerView: RecyclerView) {

        val xScrollRange = recyclerView.computeHorizontalScrollRange()
        val xScrollExtent = recyclerView.computeHorizontalScrollExtent()
        val scrollOffset = recyclerView.computeHorizontalScrollOffset()

        // Range minus extent is the largest possible offset; zero means the content fits with
        // nothing to scroll, and returning here avoids dividing by zero.
        val totalRange = xScrollRange - xScrollExtent
        if (totalRange == 0) return
        val ratio = scrollOffset * 1.0f / totalRange

        // For example, range 1000, extent 400 and offset 300 give a ratio of 0.5, so if 20dp
        // converts to 60px the margin is 30px.
        val margin = ratio * DeviceUtil.dip2px(context, 20f)
        // The cast requires the indicator's params to be LinearLayout.LayoutParams.
        val layoutParams = scrollbarIndicator?.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = margin.toInt()
        // Reassigning the params is what makes the view apply the new margin.
        scrollbarIndicator?.layoutParams = layoutParams
    }
}
