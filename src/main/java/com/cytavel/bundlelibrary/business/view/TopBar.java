/*
 * The title bar is built entirely in code. The constructor creates every child view, places them
 * with RelativeLayout rules, and wires each click to a listener field that the setters fill later.
 * Most of the bar's state is visibility: close, title image, right text and both right images
 * start hidden, and the setters show or hide them by resource id or text. The title text and title
 * image share the centre and are swapped, so only one shows after setTitle or setTitleImage.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The page title bar: back (and an optional close) on the left, a title text or image in the
 * middle, and on the right a text action plus two image actions. Each part reports clicks to its
 * own listener.
 */
public class TopBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView leftCloseView;
    private final TextView titleView;
    private final ImageView titleImageView;
    private final TextView rightTextView;
    private final ImageView rightImageView;
    private final ImageView rightOtherImageView;

    /**
     * Each may stay null, and a click on that part then does nothing.
     */
    private OnLeftActionClickListener onLeftClickListener;
    private OnLeftCloseClickListener onLeftCloseClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnRightActionClickListener onRightActionClickListener;
    private OnRightImgActionClickListener onRightImgActionClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every part is sized in dp through dp(), so the bar keeps the same physical height on any
        // screen density.
        setMinimumHeight(dp(48));
        // A background from XML attributes is kept; white is only the fallback.
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // The back arrow is a text glyph, not a drawable, and it is visible by default.
        leftView = text("\u2190", 20);
        leftView.setContentDescription("back");
        leftView.setPadding(dp(14), 0, dp(10), 0);
        leftView.setOnClickListener(v -> {
            if (onLeftClickListener != null) onLeftClickListener.onAction();
        });
        leftCloseView = text("\u2715", 16);
        leftCloseView.setContentDescription("close");
        leftCloseView.setPadding(dp(6), 0, dp(10), 0);
        // Hidden until setLeftCloseVisible(true); it sits right after the back arrow in the left
        // group.
        leftCloseView.setVisibility(GONE);
        leftCloseView.setOnClickListener(v -> {
            if (onLeftCloseClickListener != null) onLeftCloseClickListener.onCloseClick();
        });
        left.addView(leftView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        left.addView(leftCloseView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(left, leftLp);

        titleView = text("", 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title is capped at 220dp and ellipsized at the end, so a long title stays clear of
        // the left and right groups.
        titleView.setMaxWidth(dp(220));
        titleView.setOnClickListener(v -> {
            if (onTitleClickListener != null) onTitleClickListener.onTitleClick();
        });
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleView, titleLp);
        titleImageView = new ImageView(context);
        titleImageView.setVisibility(GONE);
        // The image gets its own params built from titleLp, because the title text already owns
        // titleLp; it starts hidden.
        addView(titleImageView, new LayoutParams(titleLp));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightOtherImageView = image();
        rightOtherImageView.setOnClickListener(v -> {
            if (onRightOtherImgClickListener != null) onRightOtherImgClickListener.onAction();
        });
        rightImageView = image();
        rightImageView.setOnClickListener(v -> {
            if (onRightImgActionClickListener != null) onRightImgActionClickListener.onAction();
        });
        rightTextView = text("", 14);
        rightTextView.setPadding(dp(10), 0, dp(14), 0);
        rightTextView.setVisibility(GONE);
        rightTextView.setOnClickListener(v -> {
            if (onRightActionClickListener != null) onRightActionClickListener.onAction();
        });
        // Added left to right: other image, image, then text at the right edge. Hidden parts are
        // GONE, so the group shrinks to what is shown.
        right.addView(rightOtherImageView, new LinearLayout.LayoutParams(dp(40), dp(48)));
        right.addView(rightImageView, new LinearLayout.LayoutParams(dp(40), dp(48)));
        right.addView(rightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(right, rightLp);
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Images start GONE and appear only when a resource id above 0 is set.
     */
    private ImageView image() {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setVisibility(GONE);
        return view;
    }

    /**
     * Rounds to the nearest pixel: 14dp at density 2.75 gives 38.5 + 0.5 = 39.0, which truncates
     * to 39px.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Also hides the title image, so calling this undoes setTitleImage.
        titleView.setVisibility(VISIBLE);
        titleImageView.setVisibility(GONE);
    }

    public CharSequence getTitle() {
        // Returns the text even while the title image is showing instead.
        return titleView.getText();
    }

    /** Shows an image in place of the title text; 0 or less shows the text again. */
    public void setTitleImage(int resId) {
        if (resId > 0) {
            titleImageView.setImageResource(resId);
            titleImageView.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
        } else {
            titleImageView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
        }
    }

    /** The right text action; empty text hides it. */
    public void setRightAction(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightActionVisibility(int visibility) {
        // Can show the view even when its text is empty, unlike setRightAction.
        rightTextView.setVisibility(visibility);
    }

    /** The right image action; 0 or less hides it. */
    public void setRightImage(int resId) {
        if (resId > 0) {
            rightImageView.setImageResource(resId);
            rightImageView.setVisibility(VISIBLE);
        } else {
            rightImageView.setVisibility(GONE);
        }
    }

    /**
     * Same as setRightImage, including hiding the image when the id is 0 or less.
     */
    public void setRightImageResId(int resId) {
        setRightImage(resId);
    }

    public void setRightImgVisibility(int visibility) {
        // Showing the view this way before an image has been set leaves an empty 40dp slot that
        // still takes clicks.
        rightImageView.setVisibility(visibility);
    }

    public void setRightOtherImage(int resId) {
        if (resId > 0) {
            rightOtherImageView.setImageResource(resId);
            rightOtherImageView.setVisibility(VISIBLE);
        } else {
            rightOtherImageView.setVisibility(GONE);
        }
    }

    public void setRightOtherImgVisibility(int visibility) {
        rightOtherImageView.setVisibility(visibility);
    }

    public void setLeftCloseVisible(boolean visible) {
        leftCloseView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the arrow's width, so the close button stays in place.
        leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnLeftClickListener(OnLeftActionClickListener listener) {
        onLeftClickListener = listener;
    }

    public void setOnLeftCloseClickListener(OnLeftCloseClickListener listener) {
        onLeftCloseClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        onTitleClickListener = listener;
    }

    public void setOnRightActionClickListener(OnRightActionClickListener listener) {
        onRightActionClickListener = listener;
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener listener) {
        onRightImgActionClickListener = listener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener listener) {
        onRightOtherImgClickListener = listener;
    }

    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnLeftCloseClickListener {
        void onCloseClick();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }
}
