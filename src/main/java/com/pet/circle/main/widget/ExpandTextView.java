/*
 * Shows text collapsed to at most five lines with a clickable moreAfterText suffix, or fully
 * expanded with a clickable collapseAfterText suffix, and switches between the two when the suffix
 * is tapped. setContent stores the text and topic context, then builds the expanded text at once
 * or posts a collapse pass. That pass runs after layout, so the view width is known. It estimates
 * where to cut by summing per-character widths, sets the text, then posts retry passes that read
 * the real line count and trim one character (or one surrogate pair) per layout until the text
 * fits. The latest posted pass is kept in mPendingCollapse so newer content or an expand can
 * cancel it; topic spans come from PetTopicUtil whenever a topic list is present.
 */
package com.pet.circle.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.hello.pet.R;
import com.hello.pet.support.entity.HotTopicInfo;
import com.hello.pet.support.utils.PetTopicUtil;

import java.util.ArrayList;

public class ExpandTextView extends AppCompatTextView {

    /**
     * Used twice: as the collapsed setMaxLines value, and as the multiplier that turns one line's
     * width into the collapsed width budget.
     */
    private final int MAX_COLLAPSE_LINE = 5;
    /**
     * Passed to setMaxLines in the expanded state, so expanded text has no practical line limit.
     */
    final int MAX_EXPAND_LINE = Integer.MAX_VALUE;
    String moreAfterText = "... \u66f4\u591a";
    String collapseAfterText = " \u6536\u8d77";
    private String mContent;
    private TextPaint textPaint;
    private ClickOptionListener clickOptionListener;
    private TextChangeListener textChangeListener;
    private Context mContext;
    /**
     * A color resource id rather than a color int; it is handed unchanged to PetTopicUtil.
     */
    private int topicColor = R.color.color_54A8E7;
    /**
     * Topic context read by setTopicStyle and setEndTopicStyle; a null or empty list means no
     * topic spans are applied.
     */
    private ArrayList<HotTopicInfo> mTopicList;
    private String mFrom = "";
    private boolean mIsExpand = false;
    private String extraInfo = "";
    private String mAdSource = "";
    /** The collapse pass (or its retry) posted last and not yet run; cancelled when newer content or state is set. */
    private Runnable mPendingCollapse;

    public ExpandTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setClickOptionListener(ClickOptionListener clickOptionListener) {
        this.clickOptionListener = clickOptionListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * The topic and tracking fields are stored before delegating because the posted collapse pass
     * and the suffix click handlers read them later.
     */
    public void setContent(String content, ArrayList<HotTopicInfo> topicList, String mFrom, boolean isExpand, String extraInfo, String adSource) {
        this.mTopicList = topicList;
        this.mFrom = mFrom;
        this.mIsExpand = isExpand;
        this.extraInfo = extraInfo;
        this.mAdSource = adSource;
        this.setContent(content, isExpand);
    }

    public void setContent(String content) {
        this.setContent(content, false);
    }

    /**
     * 添加文字内容和默认状态
     *
     * @param content
     * @param isExpand true - 直接展开； false - 默认收起
     */
    public void setContent(String content, boolean isExpand) {
        mContent = content;
        mIsExpand = isExpand;
        // Measuring with the view's own paint keeps the estimated widths consistent with how the
        // text is drawn.
        textPaint = getPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // A transparent highlight stops a tapped suffix from being tinted, and LinkMovementMethod
        // is what delivers taps to the ClickableSpan.
        setHighlightColor(Color.TRANSPARENT);
        // Always set to five first; the expanded branch raises the limit again in
        // setExpandContent.
        setMaxLines(MAX_COLLAPSE_LINE);
        setMovementMethod(LinkMovementMethod.getInstance());
        if (isExpand) {
            setExpandContent();
        } else {
            setCollapseText(content);
        }
    }

    private void setCollapseText(String content) {
        // Cancels a pass posted for earlier content so it cannot overwrite this text when it runs.
        removeCallbacks(mPendingCollapse);
        // Posted because getWidth returns 0 until the view has been laid out.
        mPendingCollapse = () -> {
            int textWidth = getWidth() - getPaddingStart() - getPaddingEnd();
            /**最大行的宽度**/
            float maxWidth = textWidth * MAX_COLLAPSE_LINE;

            float afterMoreWidth = textPaint.measureText(moreAfterText);
            /**已使用的宽度**/
            float userWidth = 0F;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            StringBuilder lineWidth = new StringBuilder();
            float lineSum = 0;
            for (int i = 0; i < content.length(); i++) {
                char charWidth = content.charAt(i);
                String letter = charWidth + "";
                if ("\n".equals(letter)) {
                    //遇到换行，此行占满整行
                    userWidth += getWidth() - lineSum;
                    lineSum = 0;
                } else {
                    /**一个字符的宽度**/
                    float charWidthMeasure = textPaint.measureText(letter);
                    userWidth += charWidthMeasure;
                    lineSum += charWidthMeasure;

                    // Past the full view width a new line is assumed; the overflow is not carried
                    // over, so this only approximates real wrapping.
                    if (lineSum > getWidth()) {
                        //新的一行
                        lineSum = 0;
                    }
                }

                // The character that crossed the budget was never appended to lineWidth, so the
                // kept text ends just before it.
                if (userWidth > maxWidth) {
                    spannableStringBuilder.append(lineWidth);
                    spannableStringBuilder = setTopicStyle(spannableStringBuilder);
                    int startFirIndex = spannableStringBuilder.length();
                    spannableStringBuilder.append(moreAfterText);

                    // Topic spans are applied to the kept text first; setEndTopicStyle then gets
                    // the plain kept text so it can locate a topic cut at the last kept position.
                    SpannableStringBuilder endSpannableStringBuilder = setEndTopicStyle(spannableStringBuilder, lineWidth.toString());

                    int lastIndex = endSpannableStringBuilder.length();
                    // The suffix is greyed, and clickAfterHandle with true makes tapping it
                    // expand.
                    endSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BCC4CC")), startFirIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clickAfterHandle(endSpannableStringBuilder, startFirIndex, lastIndex, true);
                    setText(endSpannableStringBuilder);
                    // The width estimate can still produce more than five real lines, so a posted
                    // retry checks getLineCount after layout.
                    retryTextViewHandle(lineWidth.toString(), moreAfterText, maxWidth);

                    return;
                }
                lineWidth.append(letter);
            }
            // The whole content fit the budget, so no suffix is added here; the retry still
            // receives moreAfterText and adds it only if the real layout exceeds five lines.
            spannableStringBuilder.append(lineWidth);
            spannableStringBuilder = setTopicStyle(spannableStringBuilder);
            setText(spannableStringBuilder);
            retryTextViewHandle(lineWidth.toString(),moreAfterText,maxWidth);
            if (textChangeListener != null) {
                textChangeListener.onComplete();
            }
        };
        post(mPendingCollapse);
    }

    /**
     * content is the plain kept text without the suffix; each pass works from it and adds the
     * suffix back.
     */
    private void retryTextViewHandle(String content, String afterTextStr, float maxWidth) {
        // Reassigning mPendingCollapse makes removeCallbacks in setCollapseText and
        // setExpandContent cancel the most recently posted retry.
        mPendingCollapse = () -> {
            ///内容最大行数大于5行时，逐个字删除，直到满足5行为止
            if (getLineCount() > MAX_COLLAPSE_LINE) {
                int index = content.length() - 1;

                String lastStr = content.charAt(index) + "";

                String cutContent;
                // isEmoji is true for surrogate code units, so dropping two characters removes a
                // whole surrogate pair instead of leaving half of one.
                if (isEmoji(lastStr.charAt(0))) {
                    cutContent = content.substring(0, content.length() - 2);
                } else {
                    cutContent = content.substring(0, content.length() - 1);
                }

                // After the first cut, trimming continues while the kept text plus the suffix,
                // measured as one run, is wider than the five-line budget.
                float afterTextwidth = textPaint.measureText(cutContent + afterTextStr);

                while (afterTextwidth > maxWidth) {
                    int size = cutContent.length()-1;
                    String lastOneStr = cutContent.charAt(size) + "";

                    if (isEmoji(lastOneStr.charAt(0))) {
                        cutContent = cutContent.substring(0, cutContent.length() - 2);
                    } else {
                        cutContent = cutContent.substring(0, cutContent.length() - 1);
                    }

                    afterTextwidth = textPaint.measureText(cutContent + afterTextStr);
                }

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cutContent);
                spannableStringBuilder = setTopicStyle(spannableStringBuilder);

                int startFirIndex = spannableStringBuilder.length();
                spannableStringBuilder.append(afterTextStr);

                spannableStringBuilder = setEndTopicStyle(spannableStringBuilder,cutContent);
                int lastIndex = spannableStringBuilder.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BCC4CC")), startFirIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickAfterHandle(spannableStringBuilder, startFirIndex, lastIndex, true);
                setText(spannableStringBuilder);

                //retry
                retryTextViewHandle(cutContent, afterTextStr, maxWidth);
            } else {
                // onComplete fires only once the real layout is within five lines.
                if (textChangeListener != null) {
                    textChangeListener.onComplete();
                }
            }
        };
        post(mPendingCollapse);
    }

    private void setExpandContent() {
        // Cancels any pending collapse pass so it cannot truncate the text after it has been
        // expanded.
        removeCallbacks(mPendingCollapse);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(mContent);
        // Topic spans are applied before the suffix is appended, so the suffix text is never
        // scanned for topics.
        spannableStringBuilder = setTopicStyle(spannableStringBuilder);
        int startFirIndex = spannableStringBuilder.length();
        spannableStringBuilder.append(collapseAfterText);
        int lastIndex = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BCC4CC")), startFirIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickAfterHandle(spannableStringBuilder, startFirIndex, lastIndex, false);

        // Raises the limit that setContent set to five before choosing this branch.
        setMaxLines(MAX_EXPAND_LINE);
        setText(spannableStringBuilder);
    }

    /**
     * Returns the builder it was given when there are no topics; otherwise the builder returned by
     * PetTopicUtil replaces it.
     */
    private SpannableStringBuilder setTopicStyle(SpannableStringBuilder spannableStringBuilder){
        if(mTopicList != null && !mTopicList.isEmpty()){
            int color = topicColor;
            spannableStringBuilder = PetTopicUtil.INSTANCE.applyTopicSpans(this,spannableStringBuilder.toString(),mTopicList,color, spannableStringBuilder,
                    mFrom,extraInfo,mAdSource);
        }
        return spannableStringBuilder;
    }

    private SpannableStringBuilder setEndTopicStyle(SpannableStringBuilder spannableStringBuilder, String content){
        if(mTopicList != null && !mTopicList.isEmpty()){
            int color = topicColor;
            // Looks up, in the full mContent, the topic index at the position of the last kept
            // character.
            int index = PetTopicUtil.INSTANCE.indexOfTopic(content.length() - 1, mContent,mTopicList);
            spannableStringBuilder = PetTopicUtil.INSTANCE.applyEllipsisTopicSpans(index,this,spannableStringBuilder.toString(), mTopicList, color, spannableStringBuilder,
                    extraInfo,mFrom,mAdSource);
        }
        return spannableStringBuilder;
    }

    /**
     * isExpand true marks a moreAfterText suffix whose tap expands; false marks a
     * collapseAfterText suffix whose tap collapses.
     */
    private void clickAfterHandle(SpannableStringBuilder spannableStringBuilder, int startIndex, int endIndex, boolean isExpand) {
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // The listener is notified before the text is rebuilt.
                if (isExpand) {
                    if (clickOptionListener != null) {
                        clickOptionListener.onExpandClick();
                    }
                    setExpandContent();
                } else {
                    if (clickOptionListener != null) {
                        clickOptionListener.onCollapseClick();
                    }
                    // Collapsing starts again from the full mContent and posts a new collapse
                    // pass.
                    setCollapseText(mContent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color with the same grey as the suffix and removes the
                // underline.
                ds.setColor(Color.parseColor("#BCC4CC"));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * True for surrogate code units 0xD800 to 0xDFFF, for control characters other than NUL, tab,
     * LF and CR, and for 0xFFFE and 0xFFFF; false for any other char.
     */
    private boolean isEmoji(char c) {
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF)));
    }

    /**
     * Callbacks fired when the suffix is tapped, before the text switches state.
     */
    public interface ClickOptionListener {

        void onExpandClick();

        void onCollapseClick();
    }

    /**
     * Called when a collapse pass ends with the text within five lines; the expanded path never
     * calls it.
     */
    public interface TextChangeListener {

        void onComplete();
    }
}
