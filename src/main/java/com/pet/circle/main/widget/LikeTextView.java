/*
 * Renders a like line: an icon, then likers' nicknames as clickable spans that open the user's
 * page, and colored count text when more users liked than are listed, within eight lines.
 * setLikeInfo stores the drawable and list, then posts a build that runs after layout. The build
 * keeps adding names while the measured total plus the count text fits within eight times the
 * inner width. When a name overflows, the text is set and likeTextViewHandle posts passes that
 * each drop the last name until the real line count is eight or fewer. bindGeneration is bumped on
 * each bind and checked by each posted pass, so passes left from an earlier bind do nothing.
 */
package com.pet.circle.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.hello.pet.support.ubt.PetRecTraceManager;
import com.pet.circle.main.PetCircleUIHelper;
import com.pet.circle.main.entity.PetCircleFeedStarEntity;

import java.util.ArrayList;
import java.util.List;

public class LikeTextView extends AppCompatTextView {

    /**
     * Fixed 25dp reserved for the icon and its spacing in width estimates, while getImageSpan
     * draws the icon at 16dp.
     */
    private float imgWidth;
    private TextPaint textPaint;
    private TextPaint mPaint;
    private Drawable drawable;
    private final int MAX_Line = 8;
    private List<PetCircleFeedStarEntity> list;
    private Context mContext;
    /**
     * Text measured for the current line by checkAppendChangeLine; it is cleared at each inserted
     * line break and at the start of each build.
     */
    private String tempCharName = "";
    private String bankStr = " ";
    private String spaceStr = "  ";
    private int line = 1;
    private String feedId;
    private String adSource;
    /**
     * Incremented by each setDisplayText call; posted passes compare against it to detect that a
     * newer bind has started.
     */
    private int bindGeneration;

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public LikeTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * 添加文字内容和默认状态
     *
     * @param drawable
     * @param list
     */
    public void setLikeInfo(Drawable drawable, List<PetCircleFeedStarEntity> list, long likeCount) {
        this.drawable = drawable;
        this.list = list;
        // This paint is created once and then reused on later binds.
        if (mPaint == null) {
            mPaint = new TextPaint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        textPaint = getPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // A 0.5 stroke with FILL_AND_STROKE thickens the glyphs, and because this is the view's
        // own paint it affects all of the view's text.
        textPaint.setStrokeWidth(0.5F);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        setHighlightColor(Color.TRANSPARENT);
        // setDisplayText only posts its work, so the line limit and movement method set below are
        // in place before the build runs.
        setDisplayText(likeCount);
        setMaxLines(MAX_Line);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 根据宽度显示
     *
     * @param likeCount
     */
    private void setDisplayText(long likeCount) {
        // Pre-increment so this bind owns the new value; a later bind changes it and turns this
        // pass into a no-op.
        final int generation = ++bindGeneration;
        post(() -> {
            if (generation != bindGeneration) {
                return;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            imgWidth = SizeUtils.dp2px(25);
            spannableStringBuilder.append(getImageSpan(drawable));
            spannableStringBuilder.append(bankStr);

            int startFirIndex = spannableStringBuilder.length();

            int textWidth = getWidth() - getPaddingStart() - getPaddingEnd();
            // Example: an inner width of 300 px gives a budget of 2400.
            int maxWidth = textWidth * MAX_Line;


            String afterTextStr = "\u7b49 "+likeCount+" \u4f4d\u732b\u53cb\u8d5e\u8fc7";
            String afterTextAllStr = "";
            // Reset on every build because appendCharName and checkAppendChangeLine share these
            // fields.
            tempCharName = "";
            line = 1;

            // Sets 14dp on the view's paint before measuring, so the measured and drawn sizes
            // match.
            textPaint.setTextSize(SizeUtils.dp2px(14));
            List<String> subNameList = new ArrayList<>();

            int len = list.size();

            for (int i = 0; i < len; i++) {
                String item = list.get(i).getNickName();
                String userId = list.get(i).getUserId();
                // Names so far joined with commas, with no comma after the last list item, used
                // only for measuring.
                afterTextAllStr = afterTextAllStr + item;
                if(i < len - 1){
                    afterTextAllStr = afterTextAllStr +",";
                }

                // The estimate treats all lines as one run: icon width plus space, names and count
                // text, compared with the eight-line budget.
                float allTextLen = imgWidth + textPaint.measureText(bankStr + afterTextAllStr + afterTextStr);
                // The overflowing name was not appended, so subNameList holds exactly the names
                // shown before the count text.
                if (allTextLen > maxWidth) {
                    spannableStringBuilder.append(afterTextStr);
                    int singEnd =spannableStringBuilder.length();
                    // Colors from startFirIndex, the end of the last name span, to the end, so
                    // only the count text is colored.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#6097E6")), startFirIndex, singEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    setText(spannableStringBuilder);
                    likeTextViewHandle(subNameList, afterTextStr);
                    return;
                }

                subNameList.add(item);
                spannableStringBuilder.append(item);
                // A comma follows only if the next name would also fit the budget.
                if( i < len -1 && i+1 < len){
                    String nextItem = list.get(i+1).getNickName();
                    float nextLen = allTextLen + textPaint.measureText(nextItem);
                    if(nextLen < maxWidth){
                        spannableStringBuilder.append(",");
                        tempCharName = tempCharName + ",";
                    }
                }

                // The clickable span runs from the end of the previous name, so it covers this
                // name and any comma after it.
                int lastIndex = spannableStringBuilder.length();
                clickNameHandle(spannableStringBuilder,startFirIndex,lastIndex,userId);

                startFirIndex = lastIndex;
            }

            // The count text is added only when the like count exceeds the number of listed names.
            if(likeCount > list.size()){
                spannableStringBuilder.append(afterTextStr);
                int enIndex =spannableStringBuilder.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#6097E6")), startFirIndex, enIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The builder always starts with the icon and a space, so it has at least two
            // characters and reading its last one stays in range.
            spannableStringBuilder = checkEndStr(spannableStringBuilder);
            setText(spannableStringBuilder);

        });
    }

    /**
     * Removes at most one trailing comma.
     */
    private SpannableStringBuilder checkEndStr(SpannableStringBuilder spanSb) {
        if (spanSb.subSequence(spanSb.length() - 1, spanSb.length()).toString().equals(",")){
            spanSb = spanSb.delete(spanSb.length() - 1, spanSb.length());
        }
        return spanSb;
    }

    private boolean isContainAll(String str) {
        if (str == null || str.trim().length() <= 0) return false;
        return str.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");
    }

    /*
     * 按字符添加
     * */
    private void appendCharName(String detectTxt, SpannableStringBuilder spannableStringBuilder) {
        // Appends one character at a time, tracking the current line in tempCharName so a break
        // can be inserted before the next character would overflow.
        for (int j = 0; j < detectTxt.length(); j++) {
            char charWidth = detectTxt.charAt(j);
            char afterCharWidth = 0;
            // At the last character the next char stays 0, and that value is what gets measured.
            if(j+1 < detectTxt.length()){
                afterCharWidth = detectTxt.charAt(j+1);
            }

            tempCharName = tempCharName + charWidth;
            spannableStringBuilder.append(charWidth);
            checkAppendChangeLine(spannableStringBuilder,charWidth,afterCharWidth +"");
        }
    }

    /*
     * 按字符添加  非英文和数字（emoji表情）
     * 对应支持emoji表情
     * */
    private void appendCharNameForEmoji(String limitStr, SpannableStringBuilder spannableStringBuilder, float afterTextAllWidth) {
        String tempChar = "";
        int emojiPosition = 0;
        int emojiWraping = 0;
        for (int j = 0; j < limitStr.length(); j++) {
            char charWidth = limitStr.charAt(j);
            char afterCharWidth = 0;
            if(j+1 < limitStr.length()){
                afterCharWidth = limitStr.charAt(j +1);
            }

            tempCharName = tempCharName + charWidth;
            // Two consecutive isEmoji characters, such as a surrogate pair, get one EmojiSpan
            // across both positions, starting at the position recorded for the first.
            if (isEmoji(charWidth)) {
                // start of a new emoji
                if (emojiWraping == 0) {
                    // keep the position for later emoji set
                    emojiPosition = spannableStringBuilder.length();
                }
                spannableStringBuilder.append(charWidth);
                emojiWraping++;
                // concat the character to the temp character
                tempChar = tempChar + charWidth;
                // end of emoji, set the emoji to the marked position.
                if (emojiWraping == 2) {
                    EmojiSpan iconSpan = new EmojiSpan(tempChar);
                    spannableStringBuilder.setSpan(iconSpan, emojiPosition, spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tempChar = "";
                    emojiWraping = 0;
                }

            } else {
                spannableStringBuilder.append(charWidth);
            }

            checkAppendChangeLine(spannableStringBuilder,charWidth,afterCharWidth +"");

        }

    }

    /***
     * 处理换行
     *
     * @param spannableStringBuilder
     */
    private void checkAppendChangeLine(SpannableStringBuilder spannableStringBuilder,char charWidth, String afterCharWidth ){
        float nextLen = 0;

        // The icon sits on the first line only, so only that line adds imgWidth.
        if(line ==1){
            nextLen = imgWidth + textPaint.measureText(bankStr + tempCharName + afterCharWidth);
        }else if( line >1){
            nextLen = textPaint.measureText(bankStr + tempCharName + afterCharWidth);
        }
        // If the current line plus the next character is wider than the inner width, an explicit
        // newline is appended and a new line begins.
        if (nextLen > getWidth() - getPaddingStart() - getPaddingEnd()) {//加上后面一位超出长度，直接换行
            spannableStringBuilder.append("\n");
            line ++;
            tempCharName = "";
        }
    }

    /**
     * 处理多余的文字，找到其位置
     *
     * @param subNameList
     * @param afterTextStr
     */
    private void likeTextViewHandle(List<String> subNameList, String afterTextStr) {
        // Reads without incrementing, tying this pass to the bind that started it.
        final int generation = bindGeneration;
        post(() -> {
            if (generation != bindGeneration) {
                return;
            }
            ///内容超过最大行数时，逐个减少昵称，直到满足最大行数为止
            if (getLineCount() > MAX_Line) {

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(getImageSpan(drawable));
                spannableStringBuilder.append(bankStr);

                int startFirIndex = spannableStringBuilder.length();
                tempCharName = "";
                line = 1;
                List<String> subName = new ArrayList<>();
                // One name fewer than the previous pass; for example, six names that still exceed
                // eight lines are rebuilt with the first five.
                int subNameLen = subNameList.size() - 1;
                for (int i = 0; i < subNameLen; i++) {
                    // Stops without changing the text if the list no longer has that many entries.
                    if (i >= list.size()) {
                        return;
                    }

                    String item = list.get(i).getNickName();
                    String userId = list.get(i).getUserId();
                    subName.add(item);

                    spannableStringBuilder.append(item);//文字

                    // Commas go between names but not after the last one.
                    if(i < subNameLen -1 ){
                        spannableStringBuilder.append(",");
                        tempCharName = tempCharName + ",";
                    }

                    int lastIndex = spannableStringBuilder.length();
                    clickNameHandle(spannableStringBuilder,startFirIndex,lastIndex,userId);

                    startFirIndex = lastIndex;
                }

                // Here the count text is always appended, because this path runs only after a name
                // overflowed.
                spannableStringBuilder.append(afterTextStr);
                int lastIndex =spannableStringBuilder.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#6097E6")), startFirIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableStringBuilder = checkEndStr(spannableStringBuilder);
                setText(spannableStringBuilder);

                //retry
                likeTextViewHandle(subName, afterTextStr);
            }
        });
    }


    private void clickNameHandle(SpannableStringBuilder spannableStringBuilder, int startIndex, int endIndex, String userId) {
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Tracking happens only when a trace manager exists and feedId is set; navigation
                // with the user id happens either way.
                PetRecTraceManager recTraceManager = PetRecTraceManager.Companion.getRecTraceManager(adSource);
                if(recTraceManager != null && feedId != null){
                    recTraceManager.circleLikeUserNameTrackClick(userId,feedId);
                }
                PetCircleUIHelper.INSTANCE.jumpNativeMyCatPage(mContext, userId);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#6097E6"));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    private SpannableString getImageSpan(Drawable drawable) {
        // Bounds are set to 16dp on the shared drawable each time a span is built.
        drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
        VerticalAlignImageSpan imageSpan = new VerticalAlignImageSpan(drawable);
        // A single space holds the image span, so the icon takes one character in the text.
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same test as in ExpandTextView: true for surrogate code units, control characters other than
     * NUL, tab, LF and CR, and 0xFFFE and 0xFFFF.
     */
    private boolean isEmoji(char c) {
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF)));
    }

}
