/*
 * A TextureView whose measured size is shrunk to fit a width:height ratio inside the space its
 * parent offers. setAspectRatio stores the ratio and calls requestLayout, so the next onMeasure
 * applies it. While either side of the ratio is zero, the view takes the full offered size.
 */
package com.hello.pet.media.live.custom.hello.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    // 纵横比例, 宽:高
    private int aspectRatioWidth = 0;
    private int aspectRatioHeight = 0;

    public AutoFitTextureView(final Context context) {
        this(context, null);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置视频显示比例, 根据实际地视频大小来设置保证比例一致
     */
    public void setAspectRatio(final int width, final int height) {
        // Zero is allowed and switches the ratio off; only negative sides are rejected.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectRatioWidth = width;
        aspectRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatioWidth == 0 || aspectRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // 根据视频显示尺寸比例, 调整view的大小, 然后显示
            if (width < height * aspectRatioWidth / aspectRatioHeight) {
                setMeasuredDimension(width, width * aspectRatioHeight / aspectRatioWidth);
            } else {
                setMeasuredDimension(height * aspectRatioWidth / aspectRatioHeight, height);
            }
        }
    }

}
