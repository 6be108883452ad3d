/*
 * Wraps an inflated scrolling edit text and a counter label that shows "current/max" characters
 * and turns the current count red once it passes the limit. One text watcher, attached at
 * construction, refreshes that counter and forwards changes to optional callbacks. While the
 * underline-span flag is true, the watcher does nothing, and callers can also detach and reattach
 * it. Before posting, isEnabledPublish checks the length limit and refuses text made only of known
 * topics, showing a toast in each case.
 */
package com.pet.circle.main.view

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.utils.PetTopicUtil
import com.cytavel.ui.widget.HMUIToast
import com.pet.circle.main.adapter.MTTextWatcherAdapter
import com.pet.circle.main.model.TopicInfo
import java.util.regex.Pattern

class MTPublishInputView : LinearLayout {

    private var textChange: ((Editable?) -> Unit)? = null
    private var beforeTextChange: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    private var isUnderlineSpan: Boolean = false
    /**
     * Maximum character count, 1000 by default; it is the counter's denominator and the limit
     * enforced by isEnabledPublish.
     */
    private var textLength: Int = 1000
    /**
     * Last string seen by afterTextChanged, so the counter and textChange fire only when the
     * characters actually differ, not on span-only edits.
     */
    private var oldText = ""
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(
            getContext(),
            R.layout.mt_view_publish_input, this
        )

        // Kotlin runs property initializers before a secondary constructor body, so
        // textWatcherAdapter, declared further down, is already built here.
        findViewById<MTScrollEditText>(R.id.contentEdt).addTextChangedListener(textWatcherAdapter)

        // Shows the starting count, for example "0/1000" for an empty field.
        findViewById<TextView>(R.id.limitTv).text = renderLimitText(textLength, findViewById<MTScrollEditText>(R.id.contentEdt)?.text?.length ?: 0)
    }

    /**
     * Recomputes the counter from the current text, which is needed after edits made while the
     * watcher was removed or isUnderlineSpan was true.
     */
    fun setRenderLimitText() {
        findViewById<TextView>(R.id.limitTv).text = renderLimitText(textLength, findViewById<MTScrollEditText>(R.id.contentEdt)?.text?.length ?: 0)
    }

    fun setInputHint(hint: String) {
        findViewById<MTScrollEditText>(R.id.contentEdt).hint = hint
    }

    fun setInputText(inputStr: String?) {
        findViewById<MTScrollEditText>(R.id.contentEdt).setText(inputStr)
    }

    fun setTextSize(textSize: Int) {
        // Despite the name, this sets the maximum character count, not a font size, and redraws
        // the counter at once.
        this.textLength = textSize
        findViewById<TextView>(R.id.limitTv).text = renderLimitText(textLength, findViewById<MTScrollEditText>(R.id.contentEdt)?.text?.length ?: 0)
    }

    fun setTextChangeListener(listener: (Editable?) -> Unit) {
        this.textChange = listener
    }
     /**
     * 文字字数改变前监听
     */
     fun setBeforeChangeListener(listener: (CharSequence?, Int, Int, Int) -> Unit) {
         this.beforeTextChange = listener
     }
    fun getInputText() = findViewById<MTScrollEditText>(R.id.contentEdt).text.toString()

    val editText: MTScrollEditText get() = findViewById<MTScrollEditText>(R.id.contentEdt)

    /**
     * While true, both watcher callbacks return early, so the counter, oldText and the listeners
     * all stay stale until this is reset.
     */
    fun setIsUnderlineSpan(isUnderlineSpan: Boolean) {
        this.isUnderlineSpan = isUnderlineSpan
    }

    /**
     * 文字内容变化监听
     */
    private val textWatcherAdapter = object : MTTextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            if (isUnderlineSpan) {
                return
            }
            if (oldText != s.toString()) {
                oldText = s.toString()
                findViewById<TextView>(R.id.limitTv).text = renderLimitText(textLength, s?.length ?: 0)
                textChange?.invoke(s)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (isUnderlineSpan) {
                return
            }
            beforeTextChange?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
        }
    }


    /**
     * 恢复输入监听
     */
    fun addTextWatcherListener() {
        findViewById<MTScrollEditText>(R.id.contentEdt).addTextChangedListener(textWatcherAdapter)
    }

    /**
     * 移除输入监听
     */
    fun removeTextWatcherListener() {
        findViewById<MTScrollEditText>(R.id.contentEdt).removeTextChangedListener(textWatcherAdapter)
    }

    fun setOnSelectionChangedListener(onSelectionChangedListener: MTScrollEditText.OnSelectionChangedListener?) {
        findViewById<MTScrollEditText>(R.id.contentEdt).setOnSelectionChangedListener(onSelectionChangedListener)
    }

    /**
     * Showing the topic view hides the counter row and shrinks the editor from five lines to four.
     */
    fun setTopicView(isShowTopicView: Boolean) {
        if (isShowTopicView) {
            findViewById<RelativeLayout>(R.id.rl_limit).visibility = View.GONE
            findViewById<MTScrollEditText>(R.id.contentEdt).setLines(4)

        } else {
            findViewById<RelativeLayout>(R.id.rl_limit).visibility = View.VISIBLE
            findViewById<MTScrollEditText>(R.id.contentEdt).setLines(5)
        }
    }

     fun isInputEmpty(): Boolean {
        return getInputText().isBlank()
    }

    /**
     * Only a strict overflow turns red: 1005 against 1000 renders a red "1005", while "1000/1000"
     * stays all black.
     */
    fun renderLimitText(maxTextLength: Int, currentTextLength: Int): Spanned {
        return if (currentTextLength > maxTextLength) {
            Html.fromHtml(String.format("<font color=\"#FF0000\">%d</font>/<font color=\"#000000\">%d</font>", currentTextLength, maxTextLength))
        } else {
            Html.fromHtml(String.format("<font color=\"#000000\">%d</font>/<font color=\"#000000\">%d</font>", currentTextLength, maxTextLength))
        }
    }

    /**
     * 判断是否可以发布
     */
    fun isEnabledPublish(checkTopicList:MutableList<TopicInfo>): Boolean {
        // Counts raw characters, topics included, against textLength.
        return if (findViewById<MTScrollEditText>(R.id.contentEdt).text.toString().length > textLength) {
            HMUIToast.toast(context, String.format("最多只能输入%d字呦", textLength))
            false
        } else {
            // checkOnlyTopic returning true means nothing but recognised topics was typed, so
            // publishing is refused.
            if (!checkOnlyTopic(checkTopicList)){
                true
            }else{
                HMUIToast.toast(context, "输入正文内容后即可发布哦")
                false
            }
        }

    }

    //判断只有话题
    private fun checkOnlyTopic(checkTopicList:MutableList<TopicInfo>): Boolean {
        //匹配话题
        val p = Pattern.compile(PetTopicUtil.topicPattern)
        // Each match is compared with "#topic " plus a trailing space for every entry in
        // checkTopicList; a match with no list entry adds nothing.
        val m = p.matcher(getInputText())
        var composeTopicLength = 0
        while (m.find()) {
            //话题 + 空格的长度
            val group = m.group()
            for (topicInfo in checkTopicList) {
                //有话题在文本中
                if ("#${topicInfo.topic} " == group){
                    // Repeated topics are counted once per occurrence.
                    composeTopicLength += group.length
                    break
                }
            }

        }
        // For example, "#cat #dog " with both topics listed gives 5+5=10, which is at least the
        // length of 10, so the result is true; empty text gives 0<=0 and is also true.
        return getInputText().length <= composeTopicLength
    }
}
