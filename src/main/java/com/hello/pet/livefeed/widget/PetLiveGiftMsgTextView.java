/*
 * Renders one live-room gift message as a single styled line: the sender's nickname, the message,
 * a small gift picture and the gift count such as "×3". setContentAndTag builds the plain string,
 * then lays colour, style, image and click spans over character ranges computed from the same
 * pieces. When a gift image URL is present, the picture slot shows a placeholder at once and
 * Glide's callback later edits the view's text. Taps on the nickname or picture go to the listener
 * from setTagClickListener with a GiftTagClickListener code.
 */
package com.hello.pet.livefeed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.cytavel.ads.utils.DpUtils;

public class PetLiveGiftMsgTextView extends AppCompatTextView {
    public Activity parentActivity;
    private StringBuffer content_buffer;
    private GiftTagClickListener tagClickListener;
    private Context mContext;
    /**
     * Set by both setContentAndTag and setBlockRoomData; the nickname click reads this field at
     * tap time, so a later setBlockRoomData changes what that tap reports.
     */
    private BlockChatMessageItemData blockRoomData;
    private ImageView iv_tag_icon;

    public PetLiveGiftMsgTextView(Context context) {
        super(context);
        mContext = context;
    }

    public PetLiveGiftMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PetLiveGiftMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Rebuilds the whole text on each call as nickname + message + two spaces + "×" + count +
     * suffix. Example: "Mia", "sent a rose" and count 5 give nickname 0..3, message 3..14, spaces
     * at 14 and 15, and "×5" at 16..18.
     */
    public void setContentAndTag(BlockChatMessageItemData data) {
        blockRoomData = data;
        setGravity(Gravity.CENTER_VERTICAL);
        setLineHeight(DpUtils.dip2px(20));
        content_buffer = new StringBuffer();
        if (!TextUtils.isEmpty(data.getNickname())) {
            content_buffer.append(data.getNickname());
        }
        if (!TextUtils.isEmpty(data.getMessage())) {
            content_buffer.append(data.getMessage());
        }
        // The first space is the slot for the gift picture and the second keeps a gap, which is
        // why the count span below starts at start + 2.
        content_buffer.append("  ");
        String gitNum = "×" + data.getGiftNum();
        content_buffer.append(gitNum);

        if (!TextUtils.isEmpty(data.getMessageSuffix())) {
            content_buffer.append(data.getMessageSuffix());
        }

        SpannableString spannableString = new SpannableString(content_buffer);

        String nickName = data.getNickname();
        String names = nickName;
        // A null or empty nickname counts as length 0, so its spans collapse to an empty range and
        // later offsets still match the buffer, which skipped it too.
        if (TextUtils.isEmpty(names)) {
            names = "";
        }
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ff82acff, null)),
                0, names.length() + 0,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // updateDrawState keeps the nickname in its colour and drops the underline a ClickableSpan
        // draws by default.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tagClickListener != null) {
                                            tagClickListener.tagClick(blockRoomData, GiftTagClickListener.TAG_NICKNAME);
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(getResources().getColor(R.color.pet_live_ff82acff));
                                        ds.setUnderlineText(false);
                                    }

                                },
                0, names.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        int start = 0 + names.length();

        String message = data.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ffea66, null)),
                start, start + message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start now points at the first separator space.
        start = start + message.length();

        String giftImage = data.getGiftImage();
        // Count styling and the picture slot are set only in this branch.
        if (!TextUtils.isEmpty(giftImage)) {
            // Placeholder span on the first separator space, swapped for the gift image once it has loaded
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.pet_live_message_tag_whilte_linear_bg, null);
            drawable.setBounds(0, 0, DpUtils.dip2px(16), DpUtils.dip2px(16));
            PetCenterImageSpan bitmapSpan = new PetCenterImageSpan(mContext, drawable, 12, 0);
            spannableString.setSpan(bitmapSpan, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // This click passes the data argument captured here, not the blockRoomData field.
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            if (tagClickListener != null) {
                                                tagClickListener.tagClick(data, GiftTagClickListener.TAG_PICTURE);
                                            }
                                        }
                                    },
                    start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Only "×N" is coloured and made bold italic; the suffix after it stays unstyled.
            ForegroundColorSpan numberSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ffea66, null));
            StyleSpan numBoldSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            spannableString.setSpan(numberSpan, start + 2, start + 2 + gitNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(numBoldSpan, start + 2, start + 2 + gitNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // SPANNABLE storage lets spans on getText() be changed after setText, which the cast
            // below and the Glide callback rely on.
            setText(spannableString, BufferType.SPANNABLE);

            final Spannable spannable = (Spannable) getText();
            // Inflated only to give Glide's target an ImageView; it is never attached, and the
            // picture reaches the screen through the span.
            View calendarView = LayoutInflater.from(getContext()).inflate(R.layout.pet_live_chat_gift_msg_pic_layout, null, false);
            iv_tag_icon = calendarView.findViewById(R.id.iv_chat_msg_picture);
            Glide.with(getContext()).load(giftImage).into(new GlideDrawableImageViewTarget(iv_tag_icon) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    // The placeholder's current range is looked up, then replaced in place by a
                    // 16dp span of the loaded drawable.
                    int start = spannable.getSpanStart(bitmapSpan);
                    int end = spannable.getSpanEnd(bitmapSpan);

                    resource.setBounds(0, 0, DpUtils.dip2px(16), DpUtils.dip2px(16));
                    spannable.removeSpan(bitmapSpan);
                    PetCenterImageSpan what = new PetCenterImageSpan(mContext, resource, 12, 0);
                    spannable.setSpan(what, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                // Left empty, so a failed load keeps the placeholder in the text.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                }
            });
        } else {
            // Without a gift image the count gets no colour or bold styling.
            setText(spannableString);
        }

        // The movement method receives taps on the text; a transparent highlight keeps a pressed
        // span from being tinted.
        setMovementMethod(LinkMovementClickMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public void setBlockRoomData(BlockChatMessageItemData data) {
        blockRoomData = data;
    }

    public void setTagClickListener(GiftTagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * TAG_PICTURE and TAG_NICKNAME hold the same values as in PetLiveTagTextView.TagClickListener.
     */
    public interface GiftTagClickListener {
        int TAG_PICTURE = 3;
        int TAG_NICKNAME = 4;

        void tagClick(BlockChatMessageItemData blockRoomData, int tagType);
    }

}
