/*
 * Supplies the load-state footer for a Lego list. The footer layout is inflated lazily, once,
 * against the parent but not attached to it. The three show methods toggle the progress bar and
 * swap the message text.
 */
package com.cytavel.library.lego.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.library.lego.core.IFooterHolder

/**
 * 列表底部加载状态
 */
class LegoFooter(private val parent: ViewGroup) : IFooterHolder {

    private val footerView: View by lazy {
        val context = parent.context
        LayoutInflater.from(context).inflate(
            R.layout.lego_footer_layout,
            parent,
            false
        )
    }

    private fun getFooterViewInstance(): View {
        return footerView
    }

    private var progressBar: ProgressBar? = null
    private var contentView: TextView? = null

    fun getParent(): ViewGroup {
        return parent
    }

    /**
     * The show methods do nothing until getView has looked up the progress bar and text view.
     * Every call returns the same inflated view.
     */
    override fun getView(): View {
        progressBar =
            getFooterViewInstance().findViewById<ProgressBar>(R.id.loading_progress)
        contentView = getFooterViewInstance().findViewById<TextView>(R.id.contentTv)
        return getFooterViewInstance()
    }

    override fun showLoadEnd() {
        progressBar?.visibility = View.GONE
        contentView?.setText(R.string.lego_footer_load_end)
    }

    override fun showNoMore() {
        progressBar?.visibility = View.GONE
        contentView?.setText(R.string.lego_footer_no_load)
    }

    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        contentView?.setText(R.string.lego_footer_loading)
    }
}
