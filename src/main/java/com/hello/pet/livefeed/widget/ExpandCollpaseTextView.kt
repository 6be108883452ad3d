/*
 * Wraps one white 14sp TextView whose line limit switches between a collapsed and an expanded
 * count. The chained setters store block type, extra info and ad source, which setTextWitchTopic
 * reads when it styles topics, so they must be called before it. Every new text starts collapsed.
 * A tap on collapsed text expands it, while collapsing needs troggleExpand from outside, and
 * recycle clears the text and listener so the view can be reused.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.utils.PetTopicUtil

/**
 * A block's post text: collapsed to [COLLAPSED_LINES] lines, expanded it shows up to
 * [EXPANDED_LINES] lines and scrolls itself. Topics ("#topic ") are coloured and open their page.
 */
class ExpandCollpaseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val textView: TextView = TextView(context)
    var mExpanded = false
        private set

    private var blockType = 0
    private var businessId: String? = null
    private var adSource = ""
    private var extraInfo = ""
    private var listener: ((Boolean) -> Unit)? = null

    init {
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        textView.maxLines = COLLAPSED_LINES
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setOnClickListener { if (!mExpanded) troggleExpand() }
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Returns this so the setters chain; the type reaches the topic spans as a decimal string,
     * e.g. 3 becomes "3".
     */
    fun setBlockType(type: Int): ExpandCollpaseTextView = apply { blockType = type }

    fun setBusinessId(id: String?): ExpandCollpaseTextView = apply { businessId = id }

    fun setAdSource(source: String?): ExpandCollpaseTextView = apply { adSource = source ?: "" }

    fun setExtraInfo(info: String?): ExpandCollpaseTextView = apply { extraInfo = info ?: "" }

    fun setExpandCollpaseListener(l: (Boolean) -> Unit) {
        listener = l
    }

    /** Shows [content] collapsed, with the given topics coloured and clickable. */
    fun setTextWitchTopic(content: String, topicList: ArrayList<HotTopicInfo>?) {
        // Resets to collapsed without calling the listener, since only troggleExpand notifies it.
        setExpanded(false)
        if (topicList.isNullOrEmpty()) {
            textView.text = content
        } else {
            PetTopicUtil.applyTopicSpans(
                textView, content, topicList, R.color.color_54A8E7, null,
                blockType.toString(), extraInfo, adSource
            )
        }
    }

    fun troggleExpand() {
        setExpanded(!mExpanded)
        // The listener sees the state after the flip, true meaning expanded.
        listener?.invoke(mExpanded)
    }

    fun scrollToTop() {
        textView.scrollTo(0, 0)
    }

    fun recycle() {
        listener = null
        textView.text = null
        setExpanded(false)
    }

    private fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
        textView.maxLines = if (expanded) EXPANDED_LINES else COLLAPSED_LINES
        textView.ellipsize = if (expanded) null else TextUtils.TruncateAt.END
        textView.isVerticalScrollBarEnabled = expanded
        // The scrolling method is installed on the first expansion and kept afterwards, and a
        // method already on the view is left in place. The scroll position survives collapsing,
        // which is why scrollToTop exists.
        if (expanded && textView.movementMethod == null) {
            textView.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    companion object {
        const val COLLAPSED_LINES = 2
        const val EXPANDED_LINES = 8
    }
}
