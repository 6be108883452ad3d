/*
 * Shows a line of who liked a post: a row of overlapping round avatars drawn as one image at the
 * start, gray nicknames joined by the separator, then either the "and N other users" phrase
 * followed by "liked", or just "liked". setLikeInfo posts setDisplayText, which fits as many names
 * as a width estimate allows into two lines, sets the text, then lets likeTextViewHandle drop one
 * name per pass while the laid-out text still takes more than two lines. At the same time
 * applyStarPhotos loads the avatars one after another through Glide, each load started from the
 * previous callback. When that chain ends, setTextBuild turns the avatar row into a bitmap span on
 * the first leading space. mStarBuilder marks the builder of the latest pass, so a chain left over
 * from an earlier pass is dropped.
 */
package com.pet.circle.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.pet.R;
import com.hello.pet.support.utils.PetOssUtils;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.publicbundle.logger.Logger;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeTextViewV2 extends AppCompatTextView {
    private String tempCharName = "";// 记录的当前字符串
    private String bankStr = " "; //空格符
    private String spaceStr = "  ";
    private String andText = "和"; //和的文案
    private String otherText = "其他%d位用户"; //其余人文案%d为动态参数
    private String starText = "点赞了"; //点赞了
    private String splitStr = "、"; //分隔符

    private String feedId;
    private List<String> nickNameList;
    private List<String> avatarList;
    private String adSource;
    private TextPaint mTextPaint;
    private final int MAX_Line = 2;//最大行
    private Context mContext;
    private float strokeWidth =0.7f; //stroke宽度
    private SpannableStringBuilder mStarBuilder; // 当前头像加载对应的文本

    public LikeTextViewV2(Context context) {
        super(context);
        mContext = context;
    }

    public LikeTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LikeTextViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * The lists are kept by reference and read later from posted tasks and Glide callbacks.
     * nickNameList must be non-null by the time the posted task runs.
     */
    public void setLikeInfo(List<String> nickNameList, List<String>avatarList, long totalCount) {
        this.nickNameList = nickNameList;
        this.avatarList = avatarList;
        mTextPaint = getPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        this.setHighlightColor(Color.TRANSPARENT);//点击后背景透明
        setDisplayText(totalCount);
        setMaxLines(MAX_Line);
        // 设置可滚动可点击
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    // 添加点赞头像
    private void applyStarPhotos(SpannableStringBuilder spannableStringBuilder) {
        // This is set before the null check, so even a pass with no avatars becomes the current
        // one and any chain still running for an older builder is ignored in setTextBuild.
        mStarBuilder = spannableStringBuilder;
        if (null == avatarList) {
            return;
        }
        if (avatarList.size() > 0) {
            //添加空格符
            spannableStringBuilder.append(bankStr);
            spannableStringBuilder.append(bankStr);

            if (isDestroyActivity()) {
                return;
            }
            final LinearLayout mLLView = new LinearLayout(mContext);
            mLLView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The chain is asynchronous and returns at once, so the caller goes on to add names
            // and the suffix to this same builder, and the image span lands on the finished text.
            showStarImgView(0, mLLView, spannableStringBuilder, 0);
        }
    }

    /**
     * A null context counts as destroyed. A context that is not an AppCompatActivity, such as an
     * application context, always counts as alive.
     */
    private boolean isDestroyActivity(){
        if (mContext == null) {
            return true;
        }
        return mContext instanceof AppCompatActivity && ((AppCompatActivity) mContext).isDestroyed();
    }

    /**
     * Loads avatarList[index] and, on success, moves on to index + 1. reCount is the number of
     * failed attempts for the current index. When index passes the end, the collected row is
     * handed to setTextBuild.
     */
    private void showStarImgView(final int index, final LinearLayout mLLView, final SpannableStringBuilder spannableStringBuilder, final int reCount) {
        if (index > avatarList.size() - 1) {
            setTextBuild(mLLView, spannableStringBuilder);
            return;
        }
        String thumbnailUrl = avatarList.get(index);
        // 空url直接跳过
        if(thumbnailUrl == null || thumbnailUrl.isEmpty()) {
            showStarImgView(index + 1, mLLView, spannableStringBuilder, 0);
            return;
        }
        // reCount takes the values 0 to 3, which gives four attempts in all. On the fifth call the
        // URL is skipped and the count restarts for the next index.
        if (reCount > 3) {
            showStarImgView(index + 1, mLLView, spannableStringBuilder, 0);
            return;
        }

        // Glide.with rejects a destroyed activity, so the chain stops here before a load is
        // started.
        if (isDestroyActivity()) {
            return;
        }
        final int imageSize = DpUtils.dp2px(16f);
        final int negativeMargin = DpUtils.dp2px(5f);
        final RoundedImageView mImageView = new RoundedImageView(mContext);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        mImageView.setLayoutParams(params);

        // Each avatar after the first overlaps the previous one by 5dp. With three avatars the
        // width is 16 + 11 + 11 = 38dp, in px; setDisplayText reserves this width for every non-empty URL.
        if (index != 0) {
            //向左偏移一点
            params.leftMargin = -negativeMargin;
        }
        mImageView.setBorderColor(Color.WHITE);
        mImageView.setBorderWidth(3f);
        mImageView.setCornerRadius(imageSize);
        // Each avatar gets a lower Z than the one before, so within the LinearLayout each earlier
        // avatar is drawn over the later one it overlaps.
        mImageView.setTranslationZ(-index);
        final String url = PetOssUtils.Companion.buildResizedImageUrl(thumbnailUrl, 80, 80, false);

        if (isDestroyActivity()) {
            return;
        }
        Glide
                .with(mContext)
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.pet_circle_default_photo)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Logger.debug("like---> Exception = " + e + " url = " + url);
                        // The retry builds a fresh RoundedImageView. The failed view was never
                        // added to the row, so only successful loads appear.
                        showStarImgView(index, mLLView, spannableStringBuilder, reCount + 1);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.debug("like---> onResourceReady url = " + url);
                        mImageView.setImageDrawable(resource);
                        mLLView.addView(mImageView);
                        // After the last index the row is finished. Otherwise the next load starts
                        // only now, which keeps the avatars in list order.
                        if (index >= avatarList.size() - 1) {
                            setTextBuild(mLLView, spannableStringBuilder);
                        } else {
                            showStarImgView(index + 1, mLLView, spannableStringBuilder, 0);
                        }

                        return false;
                    }
                })
                .into(mImageView);
    }

    private void setTextBuild(final LinearLayout mLLView, final SpannableStringBuilder spannableStringBuilder) {
        // The identity check drops rows from a pass that a later setDisplayText or
        // likeTextViewHandle has replaced. checkEndStr returns the same object, so it does not
        // break the match.
        if (isDestroyActivity() || spannableStringBuilder != mStarBuilder) {
            return;
        }
        Bitmap bitmap = convertViewToBitmap(mLLView);
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // convertViewToBitmap has already laid the row out, so getWidth and getHeight are its
        // measured size.
        drawable.setBounds(0, 0, mLLView.getWidth(), mLLView.getHeight());
        VerticalAlignImageSpan imageSpan = new VerticalAlignImageSpan(drawable);
        // The span covers index 0 only, the first of the two spaces added in applyStarPhotos.
        spannableStringBuilder.setSpan(imageSpan,0,1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText is called again so the displayed text picks up the image span added after the
        // earlier setText.
        setText(spannableStringBuilder);
    }

    /**
     * The view is measured with no size limits and laid out at its own size, so the bitmap is
     * exactly as large as its content.
     */
    private static Bitmap convertViewToBitmap(View view) {

        int specMode = View.MeasureSpec.UNSPECIFIED;
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, specMode);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, specMode);

        view.measure(specWidth,specHeight);
        view.layout(0, 0,view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private void setDisplayText(final long totalCount) {
        post(() -> {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            //添加点赞头像
            applyStarPhotos(builder);
            int length = builder.length();
            int end = 0;
            // This is two lines' worth of content width. For example, a 300px view with 10px
            // padding on each side gives 280 * 2 = 560px. Real line breaks waste some space, which
            // likeTextViewHandle makes up for afterwards.
            int width = (getWidth() - getPaddingStart() - getPaddingEnd()) * MAX_Line;
            // The suffix is measured with the full totalCount, which has at least as many digits
            // as the remainder shown later, so this estimate does not undercount.
            String suffixText = andText + String.format(otherText, totalCount) + starText;
            tempCharName = "";
            line = 1;
            List<String> nameList = new ArrayList<>();
            int size = nickNameList.size();
            String currentText = "";
            int imageWidth = starPhotosWidth();
            for (int index = 0; index < size; index++) {
                String nickName = nickNameList.get(index);
                currentText += nickName;
                if (index < size - 1) {
                    currentText += splitStr;
                }
                // currentText already holds every name so far, including its trailing separator.
                // The suffix is added to test whether the whole line would still fit.
                float measureText = imageWidth + mTextPaint.measureText(bankStr + currentText + suffixText); //加上头像的长度
                // The name that overflowed is not added. The names kept so far are closed with the
                // suffix, counting only nameList.size() as shown.
                if (measureText > width) {
                    builder = checkEndStr(builder);
                    setText(setAfterText(builder, builder.length(), end, totalCount, nameList.size()));
                    likeTextViewHandle(nameList, totalCount);
                    return;
                }
                nameList.add(nickName);
                // 追加文本
                builder.append(nickName);
                // 下一个昵称放得下时才追加分隔符
                if (index < size - 1) {
                    if (index + 1 < size) {
                        // When the next name cannot fit, no separator is added, so the list ends
                        // on a name. checkEndStr removes any separator that is still left.
                        if (measureText + mTextPaint.measureText(nickNameList.get(index + 1)) < width) {
                            builder.append(splitStr);
                            tempCharName += splitStr;
                        }
                    }
                }
                end = builder.length();
                // Each name and its separator gets the gray color and stroke. length moves forward
                // so the next span starts where this one ended.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StrokeSpan(strokeWidth), length, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                length = end;
            }
            builder = checkEndStr(builder);
            setText(setAfterText(builder, length, end, totalCount, nameList.size()));
            likeTextViewHandle(nameList, totalCount);
        });
    }

    /**
     * index is the number of names shown. For example, totalCount 10 with 3 names gives "A、B、C" +
     * "和" + "其他7位用户" + "点赞了". With totalCount 3 the result is "A、B、C点赞了". Only the count phrase
     * gets the stroke span.
     */
    private SpannableStringBuilder setAfterText(SpannableStringBuilder builder, int length, int end, long totalCount, int index) {
        if (totalCount > index) {
            builder.append(andText);
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            length = end;
            long l = totalCount - index;
            builder.append(String.format(otherText, (l)));
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StrokeSpan(strokeWidth), length, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            length = end;
            builder.append(starText);
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(starText);
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Removes at most one trailing separator. An empty builder is returned unchanged.
     */
    private SpannableStringBuilder checkEndStr(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.subSequence(builder.length() - 1, builder.length()).toString().equals(splitStr))
            return builder.delete(builder.length() - 1,
                    builder.length());
        return builder;
    }

    /**
     * Uses the same size and overlap as showStarImgView and counts only non-empty URLs. Two
     * avatars give 16 + 11 = 27dp in px, and none gives 0.
     */
    private int starPhotosWidth() {
        if (avatarList == null) {
            return 0;
        }
        int count = 0;
        for (String url : avatarList) {
            if (url != null && !url.isEmpty()) {
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        int imageSize = DpUtils.dp2px(16f);
        int negativeMargin = DpUtils.dp2px(5f);
        return imageSize + (count - 1) * (imageSize - negativeMargin);
    }

    private int line = 1;

    /**
     * Runs 50ms after setText, so the new text has been laid out before getLineCount is read.
     */
    private void likeTextViewHandle(final List<String> nameList, final long totalCount) {
        postDelayed(() -> {
            if (getLineCount() > 2) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // A new builder and a new avatar chain replace the current pass. The older chain's
                // row is then dropped in setTextBuild.
                applyStarPhotos(builder);
                int length = builder.length();
                int end = 0;
                tempCharName = "";
                line = 1;
                List<String> nameListTemp = new ArrayList<>();
                // Keeps one name fewer than the last pass, taken from the start of nickNameList.
                // For example, 5 names over 3 lines give A、B、C、D plus the suffix, counted as
                // totalCount - 4.
                int size = nameList.size() - 1;
                for (int i = 0; i < size; i++) {
                    // The pass stops if nickNameList has become shorter than the names that were
                    // kept.
                    if (i >= nickNameList.size()) {
                        return;
                    }
                    String nickName = nickNameList.get(i);
                    nameListTemp.add(nickName);
                    builder.append(nickName);
                    if (i < size - 1) {
                        builder.append(splitStr);
                         tempCharName += splitStr;
                    }
                    end = builder.length();
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StrokeSpan(strokeWidth), length, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    length = end;
                }

                builder = checkEndStr(builder);
                setText(setAfterText(builder, length, end, totalCount, nameListTemp.size()));
                // The loop repeats every 50ms, dropping one more name each time, until the text
                // takes two lines or fewer.
                likeTextViewHandle(nameListTemp, totalCount);
            }
        }, 50);
    }
}
