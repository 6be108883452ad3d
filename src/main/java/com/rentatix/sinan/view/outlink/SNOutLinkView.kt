/*
 * Template view showing the title of an outbound link, with a close button and a clickable root.
 * Clicks go to a registered listener when one is set. Without a listener, close hides the view,
 * and a root click opens the stored URL through the template manager's link starter and then hides
 * the view. setOutLinkData supplies the title and the URL used by later clicks. show and hide only
 * log.
 */
package com.rentatix.sinan.view.outlink

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

class SNOutLinkView : RelativeLayout,TemplateView {

    private var context: Context? = null

    /**
     * Read at click time, so new data changes the target of later clicks without rebinding
     * listeners.
     */
    private var linkUrl = ""

    private var listener: OnOutLinkListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    override fun show() {
        Log.w("SNOutLinkView","SNOutLinkView show behavior is do nothing")
    }

    override fun hide() {
        Log.w("SNOutLinkView","SNOutLinkView hide behavior is do nothing")
    }

    override fun getView(): View {
        return this
    }

    private fun initView(context: Context) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.sn_outlink_view, this)
        setupClickListeners()
        // Visible from construction; show and hide never change this.
        visibility = VISIBLE
    }

    private fun setupClickListeners() {
        // The ?. skips wiring if the inflated layout has no view with this id.
        findViewById<ImageView>(R.id.outlink_close_btn)?.setOnClickListener {
            listener?.let { listener ->
                listener.onClose()
            } ?: run {
                this.visibility = GONE
            }
        }

        findViewById<RelativeLayout>(R.id.outlinkRootView)?.setOnClickListener {
            listener?.let { listener ->
                listener.onLinkClick(linkUrl)
            } ?: run {
                // Uses the view's getContext() rather than the stored context field.
                SNTemplateManager.getInstance().linkStarter.openUrl(getContext(), linkUrl)
                this.visibility = GONE
            }
        }
    }

    fun setOutLinkData(snOutLinkBean: SNOutLinkBean) {
        linkUrl = snOutLinkBean.linkUrl
        findViewById<TextView>(R.id.outlink_title_tv).text = snOutLinkBean.title
    }

    /**
     * 设置外链监听
     */
    fun setOnOutLinkListener(onOutLinkListener: OnOutLinkListener) {
        listener = onOutLinkListener
    }

    interface OnOutLinkListener {
        fun onClose()
        fun onLinkClick(linkUrl: String)

    }
}
