/*
 * Finds hashtag-style topic tokens in a post's text and turns those that match a known
 * HotTopicInfo into coloured, tappable spans. applyTopicSpans matches whole "#name " tokens
 * against the list by name. applyTopicSpansByIndex and applyEllipsisTopicSpans instead colour
 * tokens that end in dots after being cut short, and tie every such token to the single topic at a
 * given list index. indexOfTopic turns a character offset back into that list index. Each colour
 * span is paired by clickTopic with a ClickableSpan over the same range, which routes the tap and
 * sends a click trace.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.widget.DynamicTextView
import com.cytavel.router.HelloRouter

import java.util.regex.MatchResult
import java.util.regex.Matcher
import java.util.regex.Pattern

object PetTopicUtil {

    // "#" followed by 1 to 15 characters (no '#' or whitespace) and a trailing space
    var topicPattern = "#[^#\\s]{1,15}\\ "
    /**
     * Overwritten with the from argument on every applyTopicSpans call, so it holds only the most
     * recent caller's value.
     */
    var fromSource = ""

    /**
     * Returns the list position of the topic whose "#name " token contains offset, or -1 when no
     * token does or the list is null; for "hi #cat x" the token spans 3 to 8 and the range check
     * includes both ends, so offsets 3 through 8 all give the index of "cat".
     */
    fun indexOfTopic(offset: Int, text: String, topicLists: ArrayList<HotTopicInfo>?): Int {
        val pattern = Pattern.compile(topicPattern)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val matchResult = matcher.toMatchResult()
            val group = matcher.group()
            // Matches are checked in text order and return happens on the first hit, so if a name
            // appears twice in the list the lower index wins.
            topicLists?.forEachIndexed { index, topic ->
                if ("#${topic.topic} " == group) {
                    if (offset in matchResult.start()..matchResult.end()) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * @param  textView 要显示文字的视图来
     * @param showTopicColor 话题颜色
     */
    fun applyTopicSpans(textView: TextView, text: String, topicLists: ArrayList<HotTopicInfo>?, showTopicColor: Int, builder: SpannableStringBuilder? = null, from: String = "", extraInfo: String, adSource: String): SpannableStringBuilder {
        // Matches by exact name against each "#name " token and also assigns the built text to
        // textView, which the two index-based functions leave to the caller.
        fromSource = from
        // ClickableSpans receive taps only with a link-aware movement method, and the transparent
        // highlight keeps a pressed topic from being tinted.
        textView.movementMethod = DynamicTextView.CustomLinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(textView.context, R.color.color_transparent)

        val pattern = Pattern.compile(topicPattern)
        val matcher = pattern.matcher(text)

        // When a builder is passed in, matching still runs on text while spans go on the builder,
        // so both must hold the same characters at the same positions.
        val builders = builder ?: SpannableStringBuilder(text)

        while (matcher.find()) {
            val matchResult = matcher.toMatchResult()
            val group = matcher.group()
            // Every list entry with the matching name adds its own colour and click spans, so
            // duplicate names stack spans on one token.
            topicLists?.forEach { topic ->
                if ("#${topic.topic} " == group) {
                    builders.setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, showTopicColor)), matchResult.start(), matchResult.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val context = textView.context
                    clickTopic(context, builders, matchResult, topic, showTopicColor, extraInfo, from, adSource)
                }
            }
        }
        textView.text = builders
        return builders
    }

    /**
     * Colours each "#" plus up to 15 non-space characters ending in exactly five dots, such as
     * "#cat.....", and binds every such token to topicLists[index].
     */
    fun applyTopicSpansByIndex(index: Int, textView: TextView, text: String, topicLists: ArrayList<HotTopicInfo>?, showTopicColor: Int, builder: SpannableStringBuilder? = null, extraInfo: String, from: String, adSource: String): SpannableStringBuilder {
        textView.movementMethod = DynamicTextView.CustomLinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(textView.context, R.color.color_transparent)

        val pattern = Pattern.compile("#[^\\s]{0,15}\\.{5}")
        val matcher = pattern.matcher(text)

        val builders = builder ?: SpannableStringBuilder(text)

        while (matcher.find()) {
            val matchResult = matcher.toMatchResult()
            // An index outside the list, or any index when the list is null or empty, leaves the
            // match uncoloured. Because index never changes, every later match is skipped too.
            if (index < 0 || index > (topicLists?.size ?: 0) - 1) {
                continue
            }
            val topic = topicLists?.get(index)
            builders.setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, showTopicColor)), matchResult.start(), matchResult.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val context = textView.context
            // A null element at index still gets coloured but no click span.
            if (topic == null) continue
            clickTopic(context, builders, matchResult, topic, showTopicColor, extraInfo, from, adSource)
        }
        return builders
    }

    /**
     * Runs two passes over the same builder: first "#" plus 1 to 15 non-space characters and three
     * dots, then a bare "#...", which the first pattern cannot match because it needs at least one
     * character before the dots.
     */
    fun applyEllipsisTopicSpans(index: Int, textView: TextView, text: String, topicLists: ArrayList<HotTopicInfo>?, showTopicColor: Int, builder: SpannableStringBuilder? = null, extraInfo: String, from: String, adSource: String): SpannableStringBuilder {
        textView.movementMethod = DynamicTextView.CustomLinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(textView.context, R.color.color_transparent)

        val pattern = Pattern.compile("#[^\\s]{1,15}\\.{3}")
        val matchers = pattern.matcher(text)

        val pattern2 = Pattern.compile("#\\.{3}")
        val matchers0 = pattern2.matcher(text)

        // With no builder given, the first pass creates one from text and the second pass adds its
        // spans to that same object.
        var backgroundBuilder = applyMatchedSpans(matchers, index, textView, text, topicLists, showTopicColor, builder, extraInfo, from, adSource)
        backgroundBuilder = applyMatchedSpans(matchers0, index, textView, text, topicLists, showTopicColor, backgroundBuilder, extraInfo, from, adSource)

        return backgroundBuilder
    }

    /**
     * Shared loop for the ellipsis passes; itemId receives the caller's extraInfo and is passed
     * through to the click trace.
     */
    private fun applyMatchedSpans(matcher: Matcher, index: Int, textView: TextView, showText: String, topicLists: ArrayList<HotTopicInfo>?, showTopicColor: Int, builder: SpannableStringBuilder? = null, itemId: String, from: String, adSource: String): SpannableStringBuilder {
        val builders = builder ?: SpannableStringBuilder(showText)
        while (matcher.find()) {
            val matchResult = matcher.toMatchResult()
            if (index < 0 || index > (topicLists?.size ?: 0) - 1) {
                continue
            }
            val topic = topicLists?.get(index)
            builders.setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, showTopicColor)), matchResult.start(), matchResult.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val context = textView.context
            if (topic == null) continue
            clickTopic(context, builders, matchResult, topic, showTopicColor, itemId, from, adSource)
        }
        return builders
    }

    private fun clickTopic(context: Context, builders: SpannableStringBuilder, matchResult: MatchResult, topic: HotTopicInfo, showTopicColor: Int, itemId: String, from: String, adSource: String) {
        builders.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Topics of type 3 open topic.url through the URL handler. The context must be an
                // Activity for this cast to succeed, and the result callback is ignored.
                if (topic.type == 3) {
                    PetURLWhiteListUtils.handleUrlClick(context as Activity, topic.url.orEmpty()) { code, msg ->

                    }
                } else {
                    HelloRouter
                        .createPathRequest(context, "/pet/topic/detail")
                        .putExtra("topicId", topic.id)
                        .start()
                }
                // from "1" and "2" share the friends ids, "3" and "4" have their own, and any
                // other value leaves both ids empty while the trace is still sent.
                var eventId = ""
                var pageId = ""
                if (from == "1" || from == "2") {
                    pageId = "miaowa_app_friends"
                    eventId = "miaowa_app_friends_content_topicclick"
                } else if (from == "3") {
                    pageId = "app_miaowa_mine_otherpage_show"
                    eventId = "app_miaowa_mine_other_friend_topicclick"
                } else if (from == "4") {
                    pageId = "miaowa_homepage"
                    eventId = "miaowa_homepage_content_topic_click"
                }
                // Tracking is skipped when no trace manager exists for adSource; a null topic id
                // is sent as "".
                val trace = PetRecTraceManager.getRecTraceManager(adSource)
                trace?.topicClickTrack(eventId, pageId, topic.id ?: "", itemId, from)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Replaces the default link colour and underline so the clickable span looks the
                // same as the colour span under it.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, showTopicColor)
                ds.isUnderlineText = false
            }
        }, matchResult.start(), matchResult.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

}
