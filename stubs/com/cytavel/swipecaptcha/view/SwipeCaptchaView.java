package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for the slider-captcha view library (not served): shows the puzzle background with the
 * slice at its row, a slider that moves the slice, and reports the slid x offset (in the puzzle
 * picture's pixels) when released.
 */
public class SwipeCaptchaView extends LinearLayout {

    public interface OnCaptchaCallback {
        void onCaptcha(int xOffset, int yOffset);
    }

    public interface OnRefreshClickListener {
        void onRefresh();
    }

    private final FrameLayout board;
    private final ImageView background;
    private final ImageView slice;
    private final SeekBar slider;
    private final TextView message;
    private int sliceY;
    private int puzzleRoom;
    private OnCaptchaCallback captchaCallback;
    private OnRefreshClickListener refreshListener;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        board = new FrameLayout(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        slice = new ImageView(context);
        board.addView(background, new FrameLayout.LayoutParams(-1, -1));
        board.addView(slice, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        addView(board, new LayoutParams(-1, (int) (160 * getResources().getDisplayMetrics().density)));
        slider = new SeekBar(context);
        addView(slider, new LayoutParams(-1, -2));
        message = new TextView(context);
        message.setText("\u21bb");
        message.setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        addView(message, new LayoutParams(-1, -2));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                slice.setTranslationX(offsetFor(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (captchaCallback != null) {
                    captchaCallback.onCaptcha(puzzleRoom * seekBar.getProgress() / Math.max(1, slider.getMax()), sliceY);
                }
            }
        });
    }

    private int offsetFor(int progress) {
        int room = Math.max(0, board.getWidth() - slice.getWidth());
        return room * progress / Math.max(1, slider.getMax());
    }

    public void setBitmap(Bitmap sliceBitmap, Bitmap backgroundBitmap) {
        slice.setImageBitmap(sliceBitmap);
        background.setImageBitmap(backgroundBitmap);
        puzzleRoom = Math.max(0, backgroundBitmap.getWidth() - sliceBitmap.getWidth());
    }

    /** Places the slice at its row and the slider back at the start. */
    public void createCaptcha(int locationY) {
        sliceY = locationY;
        slice.setTranslationY(locationY);
        slider.setProgress(0);
        slice.setTranslationX(0);
    }

    public void showErrorView(String msg) {
        message.setText(msg);
    }

    public void setOnCaptchaCallback(OnCaptchaCallback callback) {
        captchaCallback = callback;
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        refreshListener = listener;
    }
}
