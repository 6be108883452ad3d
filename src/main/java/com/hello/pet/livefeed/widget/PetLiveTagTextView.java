/*
 * Renders one live-room chat message as a single styled line: a row of tag badges, the sender's
 * nickname, the message text, and optionally a picture thumbnail followed by an upload-failed
 * marker. setContentAndTag concatenates the tag strings, nickname, message and two spaces into one
 * buffer, covers each tag's characters with an image span drawn from an inflated badge view,
 * colours the nickname and message, and attaches click spans that report a TagClickListener code.
 * A picture URL gets a placeholder span at once; Glide's callback later swaps in the loaded image
 * and may add the failure icon. Click spans read the blockRoomData field and listener set through
 * the setters, while the long-press report uses the argument passed in.
 */
package com.hello.pet.livefeed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.fragment.block.msg.BlockMessageMgr;
import com.hello.pet.livefeed.repo.model.MsgMediaInfo;
import com.hello.pet.support.alert.wukong.PetUserJubaoAlert;
import com.hello.pet.support.utils.PetOssUtils;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.publicbundle.logger.Logger;

import java.util.HashMap;
import java.util.List;

public class PetLiveTagTextView extends AppCompatTextView {
    public Activity parentActivity;
    private StringBuffer content_buffer;
    private ImageView iv_tag_icon;
    private ImageView iv_place;
    /**
     * Thumbnail size in dp, used both to request a resized image URL and to size the placeholder
     * and loaded drawables.
     */
    private final float chatMsgPicWidth = 24, chatMsgPicHeight = 14;
    private TagClickListener tagClickListener;
    private Context mContext;
    /**
     * Set only by setBlockRoomData; inside setContentAndTag the parameter of the same name shadows
     * it.
     */
    private BlockChatMessageItemData blockRoomData;
    private View view;
    private TextView tv_tag;

    public PetLiveTagTextView(Context context) {
        super(context);
        mContext = context;
    }

    public PetLiveTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PetLiveTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * tagList, nickName and message must be non-null because their lengths drive every offset, and
     * resId needs an entry for each tag index, since each tag's click handler reads resId.get(i).
     * Example: tags ["Mimi"], nickname "Tom", message "hi" give "MimiTomhi  ": badge 0..4,
     * nickname 4..7, message 7..9, picture 9..10, failure icon 10..11.
     */
    public void setContentAndTag(BlockChatMessageItemData blockRoomData, List<String> tagList, String nickName, String message, String picUrl,
                                 List<Integer> resId, String messageSuffix) {
        final MsgMediaInfo mediaInfo = blockRoomData.getMediaInfo();
        boolean hasAudio = false;
        boolean uploadFail = false;
        // Media type 2 sets hasAudio; with no URL yet, BlockMessageMgr.isInUploadFailed on the
        // uuid decides whether the failure icon is added after the picture loads.
        if (mediaInfo != null && mediaInfo.getType() == 2) {
            hasAudio = true;
            if (TextUtils.isEmpty(mediaInfo.getUrl())) {
                String uuid = blockRoomData.getUuid();
                if (!TextUtils.isEmpty(uuid)) {
                    uploadFail = BlockMessageMgr.Companion.getInstance().isInUploadFailed(uuid);
                }
            }
        }


        // The URL is rewritten to request the thumbnail size in pixels; an empty URL is left alone
        // and skips the picture branch below.
        if (!TextUtils.isEmpty(picUrl)) {
            picUrl = PetOssUtils.Companion.buildResizedImageUrl(picUrl, DpUtils.dip2px(chatMsgPicWidth),
                    DpUtils.dip2px(chatMsgPicHeight), false);
        }

        setGravity(Gravity.CENTER_VERTICAL);
        setLineHeight(DpUtils.dip2px(20));
        content_buffer = new StringBuffer();
        for (String tag : tagList) {
            content_buffer.append(tag);
        }
        content_buffer.append(nickName);
        content_buffer.append(message);
        content_buffer.append("  ");
        SpannableString spannableString = new SpannableString(content_buffer);

        // Ends as the offset just past the last tag, or 0 when tagList is empty, and becomes the
        // nickname's start.
        int start = 0;
        for (int i = 0; i < tagList.size(); i++) {
            String tag = tagList.get(i);
            View tagView;
            // Only a first tag equal to the cat name becomes a nameplate; the name is cut to four
            // characters plus "...", and intimacy levels 1 to 3 pick matching icon pairs while any
            // other level falls back to the level-4 pair.
            if (i == 0 && tagList.get(i).equals(blockRoomData.getCatName())) {
                tagView = LayoutInflater.from(mContext).inflate(R.layout.pet_live_msg_nameplate_tag_layout, null);
                TextView petNameTxt = tagView.findViewById(R.id.petNameTxt);
                ImageView pet_grade_live_r = tagView.findViewById(R.id.pet_grade_live_r);
                ImageView pet_grade_live_l = tagView.findViewById(R.id.pet_grade_live_l);
                petNameTxt.setText(blockRoomData.getCatName().length() > 4 ? blockRoomData.getCatName().substring(0, 4) + "..." : blockRoomData.getCatName());
                if (blockRoomData.getIntimacyLevelNum() == 1) {
                    pet_grade_live_r.setImageResource(R.drawable.pet_live_nameplate_r1_icon);
                    pet_grade_live_l.setImageResource(R.drawable.pet_live_nameplate_l_lever1);
                } else if (blockRoomData.getIntimacyLevelNum() == 2) {
                    pet_grade_live_r.setImageResource(R.drawable.pet_live_nameplate_r2_icon);
                    pet_grade_live_l.setImageResource(R.drawable.pet_live_nameplate_l_lever2);
                } else if (blockRoomData.getIntimacyLevelNum() == 3) {
                    pet_grade_live_r.setImageResource(R.drawable.pet_live_nameplate_r3_icon);
                    pet_grade_live_l.setImageResource(R.drawable.pet_live_nameplate_l_lever3);
                } else {
                    pet_grade_live_r.setImageResource(R.drawable.pet_live_nameplate_r_icon);
                    pet_grade_live_l.setImageResource(R.drawable.pet_live_nameplate_l_lever4);
                }
            } else {
                // The food and calendar icons each select their own background drawable; any other
                // icon gets the purple one.
                tagView = LayoutInflater.from(mContext).inflate(R.layout.pet_live_msg_tag_layout, null);
                tv_tag = (TextView) tagView.findViewById(R.id.tv_tag);
                tv_tag.setText(tag);
                iv_tag_icon = (ImageView) tagView.findViewById(R.id.iv_tag_icon);
                iv_tag_icon.setImageResource(resId.get(i));
                LinearLayout ll_tag = (LinearLayout) tagView.findViewById(R.id.ll_tag);
                if (resId.get(i) == R.drawable.pet_live_chat_food_icon) {
                    ll_tag.setBackgroundResource(R.drawable.pet_live_message_tag_yellow_linear_bg);
                } else if (resId.get(i) == R.drawable.pet_live_chat_calendar_icon) {
                    ll_tag.setBackgroundResource(R.drawable.pet_live_message_tag_green_linear_bg);
                } else {
                    ll_tag.setBackgroundResource(R.drawable.pet_live_message_tag_purle_linear_bg);
                }
            }
            // The tag view is rendered to a bitmap and shown as an image span over the tag text
            Bitmap bitmap = convertViewToBitmap(tagView);
            Drawable drawable = new BitmapDrawable(bitmap);
            // Bounds use the size set by the layout pass inside convertViewToBitmap.
            drawable.setBounds(0, 0, tagView.getWidth(), tagView.getHeight());
            PetCenterImageSpan centerImageSpan = new PetCenterImageSpan(mContext, drawable);
            // The tag spans [sum of earlier tag lengths, that sum + its length); tags "Lv" and
            // "Fan" give 0..2 and 2..5.
            int lastLength = getLastLength(tagList, i);
            start = lastLength + tag.length();
            final int finalI = i;
            spannableString.setSpan(centerImageSpan, lastLength, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The code follows the icon at this index, not the tag text: food gives TAG_FOOD,
            // calendar TAG_CALENDAR, anything else TAG_CAT; the nameplate tag is also classified
            // by resId.get(0).
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            if (tagClickListener != null) {
                                                if (resId.get(finalI) == R.drawable.pet_live_chat_food_icon) {
                                                    tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_FOOD);
                                                } else if (resId.get(finalI) == R.drawable.pet_live_chat_calendar_icon) {
                                                    tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_CALENDAR);
                                                } else {
                                                    tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_CAT);
                                                }
                                            }
                                        }
                                    },
                    lastLength, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ff82acff, null)),
                start, start + nickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // updateDrawState repaints the nickname in its colour without the default link underline.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tagClickListener != null) {
                                            tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_NICKNAME);
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(getResources().getColor(R.color.pet_live_ff82acff));
                                        ds.setUnderlineText(false);
                                    }

                                },
                start, start + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int spanStart = start + nickName.length();
        ForegroundColorSpan messageSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ffebebeb, null));
        final String finalPicUrl = picUrl;
        // The message is clickable, but a tap reports TAG_PICTURE only when a picture URL exists,
        // the same code the thumbnail reports.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(getResources().getColor(R.color.pet_live_ffebebeb));
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        if (tagClickListener != null && !TextUtils.isEmpty(finalPicUrl)) {
                                            tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_PICTURE);
                                        }
                                    }
                                },
                spanStart, spanStart + message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers the same range as the click span above, whose updateDrawState uses the same
        // colour.
        spannableString.setSpan(messageSpan, spanStart, spanStart + message.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The report dialog opens only when parentActivity is set; true is returned either way, so
        // the long press is always consumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (parentActivity != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("reportedId", blockRoomData.getUserId());
                    map.put("catHouseId", blockRoomData.getCatHouseId());
                    map.put("message", blockRoomData.getMessage());
                    map.put("reportType", "1");
                    map.put("reportSourceId", blockRoomData.getId());
                    Logger.warn("PetLiveTagTextView ---> setContentAndTag ---> () " + map);

                    PetUserJubaoAlert alert = new PetUserJubaoAlert(parentActivity, map, "user_feedback");
                    alert.show();
                }
                return true;
            }
        });

        // start now points at the first separator space, the picture's slot; the second space is
        // where the failure icon goes.
        start = spanStart + message.length();
        if (!TextUtils.isEmpty(picUrl)) {
            // Placeholder span on the first separator space, swapped for the picture once it has loaded
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.pet_live_message_tag_whilte_linear_bg, null);
            drawable.setBounds(0, 0, DpUtils.dip2px(chatMsgPicWidth), DpUtils.dip2px(chatMsgPicHeight));
            PetCenterImageSpan bitmapSpan = new PetCenterImageSpan(mContext, drawable, 12, 0);
            spannableString.setSpan(bitmapSpan, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            if (tagClickListener != null) {
                                                tagClickListener.tagClick(PetLiveTagTextView.this.blockRoomData, TagClickListener.TAG_PICTURE);
                                            }
                                        }
                                    },
                    start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // SPANNABLE storage lets the Glide callback add and remove spans on getText() after
            // the text is set.
            setText(spannableString, BufferType.SPANNABLE);

            final Spannable spannable = (Spannable) getText();
            // Inflated only to give Glide's target an ImageView; it is never attached, and the
            // picture reaches the screen through the span.
            View calendarView = LayoutInflater.from(getContext()).inflate(R.layout.pet_live_chat_msg_pic_layout, null, false);
            iv_tag_icon = calendarView.findViewById(R.id.iv_chat_msg_picture);
            final boolean finalHasAudio = hasAudio;
            final boolean finalUploadFail = uploadFail;
            Glide.with(getContext()).load(picUrl).transform(new BitmapTransformation[]{new GlideRoundImage(getContext(), 2)})
                    .into(new GlideDrawableImageViewTarget(iv_tag_icon) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    // Both return -1 if the placeholder is no longer in this spannable; the guard
                    // below then skips adding the image span.
                    int start = spannable.getSpanStart(bitmapSpan);
                    int end = spannable.getSpanEnd(bitmapSpan);

                    resource.setBounds(0, 0, DpUtils.dip2px(chatMsgPicWidth), DpUtils.dip2px(chatMsgPicHeight));
                    spannable.removeSpan(bitmapSpan);
                    PetCenterImageSpan what = new PetCenterImageSpan(mContext, resource, 12, 0);
                    if (finalHasAudio) {
                        what.showRecordIcon();
                    }
                    if (start >= 0 && end >= 0) {
                        spannable.setSpan(what, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // end is the index just after the picture, the second separator space;
                    // addUploadFailedSpannable returns early when it is -1.
                    if (finalUploadFail) {
                        addUploadFailedSpannable(spannable, end);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                // Left empty, so a failed load keeps the placeholder and adds no failure icon.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                }
            });
        } else {
            // Without a picture URL neither the thumbnail nor the failure icon is added.
            setText(spannableString);
        }


        // The movement method receives taps on the text; a transparent highlight keeps a pressed
        // span from being tinted.
        setMovementMethod(LinkMovementClickMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Covers the single character at index with the failure icon at its intrinsic size and makes
     * it tappable, reporting TAG_VIDEO_UPLOAD with the blockRoomData field; index is expected to
     * be the trailing separator space.
     */
    private void addUploadFailedSpannable(Spannable spannable, int index) {
        if (index < 0) {
            return;
        }
        final Drawable failIconDrawable = ResourcesCompat.getDrawable(getContext().getResources(),
                R.drawable.pet_record_upload_failed, null);
        failIconDrawable.setBounds(0, 0, failIconDrawable.getIntrinsicWidth(),
                failIconDrawable.getIntrinsicHeight());
        PetCenterImageSpan uploadFailSpan = new PetCenterImageSpan(mContext,
                failIconDrawable, 12, 0);
        int end = index + 1;
        spannable.setSpan(uploadFailSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
                              @Override
                              public void onClick(View widget) {
                                  if (tagClickListener != null) {
                                      tagClickListener.tagClick(blockRoomData, TagClickListener.TAG_VIDEO_UPLOAD);
                                  }
                              }
                          },
                index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Measures the view with no size limit, lays it out at its measured size and returns its
     * drawing cache, so the bitmap has the view's natural size even though it is never attached to
     * a window.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Sum of the lengths of the tags before index, which is where tag index begins in the buffer;
     * index 0 gives 0.
     */
    private int getLastLength(List<String> tagList, int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            String tag = tagList.get(i);
            start += tag.length();
        }
        return start;
    }

    public void setBlockRoomData(BlockChatMessageItemData data) {
        blockRoomData = data;
    }

    public void setTagClickListener(TagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * Codes passed to tagClick; 3 and 4 have the same values as in the gift message view's
     * listener.
     */
    public interface TagClickListener {
        int TAG_FOOD = 0;
        int TAG_CAT = 1;
        int TAG_CALENDAR = 2;
        int TAG_PICTURE = 3;
        int TAG_NICKNAME = 4;
        int TAG_VIDEO_UPLOAD = 5;

        void tagClick(BlockChatMessageItemData blockRoomData, int tagType);
    }

}
