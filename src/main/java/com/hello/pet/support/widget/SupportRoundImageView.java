/*
 * Draws an image clipped to a circle or a rounded rectangle, with an optional translucent mask and
 * stroked borders. Sizes and flags come from XML attributes or setters. onSizeChanged and the
 * setters turn them into radii arrays and rectangles. onDraw draws the image into an offscreen
 * layer, may shrink it to leave room for the borders, erases everything outside the shape with an
 * xfermode, then strokes the borders on top. One Paint and one Path are shared by the clipping
 * step and the border drawing, so each drawing step resets them before use.
 */
package com.hello.pet.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.ui.marquee.util.Util;

/**
 * 支持圆角、描边、遮罩Image
 *
 */
public class SupportRoundImageView extends AppCompatImageView {

    private final Context context;
    /**
     * 用于图片与边框的绘制
     */
    private final Paint paint;
    /**
     * 用于区分图片和边框宽高的绘制
     */
    private final Xfermode xfermode;
    /**
     * 图片圆角半径
     */
    private int cornerRadius;
    /**
     * 左上圆角半径
     */
    private int cornerTopLeftRadius;
    /**
     * 右上圆角半径
     */
    private int cornerTopRightRadius;
    /**
     * 左下圆角半径
     */
    private int cornerBottomLeftRadius;
    /**
     * 右下圆角半径
     */
    private int cornerBottomRightRadius;
    /**
     * 是否是圆形
     */
    private boolean isCircle;
    /**
     * 圆形半径
     */
    private float radius;
    /**
     * 边框宽度
     */
    private int borderWidth;
    /**
     * 支持分多层不同颜色的边框，内边框宽度
     */
    private int innerBorderWidth;
    /**
     * 边框颜色，默认是白色
     */
    private int borderColor = Color.WHITE;
    /**
     * 支持分多层不同颜色的边框，内边框颜色，默认是白色
     */
    private int innerBorderColor = Color.WHITE;
    /**
     * 图片宽度
     */
    private int width;
    /**
     * 图片高度
     */
    private int height;
    /**
     * 边框圆角数组
     */
    private final float[] borderRadii;
    /**
     * 内容圆角数组
     */
    private final float[] srcRadii;
    /**
     * 边框RectF
     */
    private final RectF borderRectF;
    /**
     * 内容RectF
     */
    private RectF srcRectF;
    /**
     * 是否是内容覆盖全部图片
     */
    private boolean isCoverSrc;
    /**
     * 遮罩颜色
     */
    private int maskColor;
    /**
     * 边框路径
     */
    private final Path path;
    /**
     * 内容路径，用于9.0及以后裁剪内容
     */
    private Path srcPath;

    public SupportRoundImageView(final Context context) {
        this(context, null);
    }

    public SupportRoundImageView(final Context context,
                                 final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportRoundImageView(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // getIndexCount covers only the attributes actually set, so any attribute left out keeps
        // its field default: 0, false, or white for the two border colors.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.RoundImageView_isCoverSrc) {
                isCoverSrc = typedArray.getBoolean(attr, isCoverSrc);
            } else if (attr == R.styleable.RoundImageView_isCircle) {
                isCircle = typedArray.getBoolean(attr, isCircle);
            } else if (attr == R.styleable.RoundImageView_borderWidth) {
                borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == R.styleable.RoundImageView_borderColor) {
                borderColor = typedArray.getColor(attr, borderColor);
            } else if (attr == R.styleable.RoundImageView_innerBorderWidth) {
                innerBorderWidth = typedArray.getDimensionPixelSize(attr, innerBorderWidth);
            } else if (attr == R.styleable.RoundImageView_innerBorderColor) {
                innerBorderColor = typedArray.getColor(attr, innerBorderColor);
            } else if (attr == R.styleable.RoundImageView_cornerRadius) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == R.styleable.RoundImageView_cornerTopLeftRadius) {
                cornerTopLeftRadius = typedArray.getDimensionPixelSize(attr, cornerTopLeftRadius);
            } else if (attr == R.styleable.RoundImageView_cornerTopRightRadius) {
                cornerTopRightRadius = typedArray.getDimensionPixelSize(attr, cornerTopRightRadius);
            } else if (attr == R.styleable.RoundImageView_cornerBottomLeftRadius) {
                cornerBottomLeftRadius = typedArray.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            } else if (attr == R.styleable.RoundImageView_cornerBottomRightRadius) {
                cornerBottomRightRadius = typedArray.getDimensionPixelSize(attr, cornerBottomRightRadius);
            } else if (attr == R.styleable.RoundImageView_maskColor) {
                maskColor = typedArray.getColor(attr, maskColor);
            }
        }
        typedArray.recycle();
        // 初始化所有对象
        borderRadii = new float[8];
        srcRadii = new float[8];
        borderRectF = new RectF();
        srcRectF = new RectF();
        paint = new Paint();
        path = new Path();
        // O_MR1 is Android 8.1. Older releases clip with DST_IN over the shape; newer ones clip
        // with DST_OUT over the area outside the shape. onDraw branches on the same test.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            //适配8.1及以前
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            //适配9.0及以后
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        }
        // Has to run after the attribute loop, because content radii are derived from the
        // borderWidth just read.
        calculateRadii();
        // An inner border is kept only for circles; in rectangle mode its width is forced to 0.
        clearInnerBorderWidth();
    }

    @Override
    protected void onSizeChanged(final int w,
                                 final int h,
                                 final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The border rect has to be set before the content rect, because cover mode copies
        // borderRectF into srcRectF.
        initBorderRectF();
        initSrcRectF();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        srcPath = new Path();
        // 绘制内容, 取srcRectF, 边框取borderRectF
        canvas.saveLayer(srcRectF, null, Canvas.ALL_SAVE_FLAG);
        if (!isCoverSrc) {
            // 边界缩小
            float scaleByWidth = (width - 2 * borderWidth - 2 * innerBorderWidth) * 1.0F / width;
            float scaleByHeight = (height - 2 * borderWidth - 2 * innerBorderWidth) * 1.0F / height;
            canvas.scale(scaleByWidth, scaleByHeight, width / 2.0F, height / 2.0F);
        }
        // An exception while drawing the image is logged, not rethrown, so the clip, the mask and
        // the borders are still drawn.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.error("RoundImageView onDraw : " + e);
        }
        // The paint still holds stroke settings from the previous frame's borders and the path
        // still holds the border shape, so both are cleared before the shape is built.
        paint.reset();
        path.reset();
        if (isCircle) {
            path.addCircle(width / 2.0F, height / 2.0F, radius, Path.Direction.CCW);
        } else {
            path.addRoundRect(srcRectF, srcRadii, Path.Direction.CCW);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        // Both branches keep only the image pixels inside the shape. DST_IN keeps what lies under
        // the drawn shape. DST_OUT erases what lies under the view rectangle minus the shape,
        // which is the corners.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            //绘制内容,适配8.1及以前问题
            canvas.drawPath(path, paint);
        } else {
            //绘制内容,适配9.0及以后问题
            srcPath.addRect(srcRectF, Path.Direction.CCW);
            srcPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, paint);
        }
        // Clearing the xfermode makes the mask blend over the image normally instead of erasing
        // it.
        paint.setXfermode(null);
        // 绘制有透明度的颜色
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }
        // 恢复前一个layer, 不去除的话onDraw下次再画会累到一起, 具体就是border 的话会一直在那边悬浮
        canvas.restore();
        // 绘制边框
        drawBorders(canvas);
    }

    /**
     * 绘制边框
     */
    private void drawBorders(final Canvas canvas) {
        // In rectangle mode only the outer border is drawn, since innerBorderWidth is always 0
        // there.
        if (isCircle) {
            // 绘制圆形边框
            if (borderWidth > 0) {
                // A stroke is centred on its path, so the circle is pulled in by half the width.
                // With radius 50 and border 4, the stroke at 48 covers 46 to 50.
                drawCircleBorder(canvas, borderWidth, borderColor, radius - borderWidth / 2.0F);
            }
            // 绘制内圈圆形的边
            if (innerBorderWidth > 0) {
                // Sits just inside the outer ring: with radius 50, border 4 and inner border 2,
                // the stroke at 45 covers 44 to 46.
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor,
                        radius - borderWidth - innerBorderWidth / 2.0F);
            }
        } else {
            // 绘制正常的边框
            if (borderWidth > 0) {
                drawRectFBorder(canvas, borderWidth, borderColor, borderRectF, borderRadii);
            }
        }
    }

    private void drawCircleBorder(final Canvas canvas,
                                  final int borderWidth,
                                  final int borderColor,
                                  final float circleRadius) {
        // Resets the shared path first, so the content shape built in onDraw is not stroked as
        // well.
        initBorderPaint(borderWidth, borderColor);
        path.addCircle(width / 2.0F, height / 2.0F, circleRadius,
                Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void drawRectFBorder(final Canvas canvas,
                                 final int borderWidth,
                                 final int borderColor,
                                 final RectF rectF,
                                 final float[] radius) {
        initBorderPaint(borderWidth, borderColor);
        path.addRoundRect(rectF, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * Anti-aliasing stays on from the content step, because the paint is not reset between that
     * step and the borders.
     */
    private void initBorderPaint(final int borderWidth,
                                 final int borderColor) {
        path.reset();
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Inset by half the stroke so the whole border lies inside the view: 200×100 with border 4
     * gives (2, 2, 198, 98). In circle mode the previous bounds are left as they were.
     */
    private void initBorderRectF() {
        if (!isCircle) {
            borderRectF.set(borderWidth / 2.0F, borderWidth / 2.0F, width - borderWidth / 2.0F, height - borderWidth / 2.0F);
        }
    }

    private void initSrcRectF() {
        if (isCircle) {
            // The circle takes half the shorter side and is centred, so 200×100 gives radius 50
            // and the rect (50, 0, 150, 100).
            radius = Math.min(width, height) / 2.0f;
            srcRectF.set(width / 2.0F - radius, height / 2.0F - radius, width / 2.0F + radius, height / 2.0f + radius);
        } else {
            srcRectF.set(0, 0, width, height);
            if (isCoverSrc) {
                // The content takes the border rectangle's current bounds.
                srcRectF.set(borderRectF);
            }
        }
    }

    /**
     * Fills x/y radius pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left. A cornerRadius above 0 overrides all four corner values; 16 with border 4 gives
     * border radii of 16 and content radii of 14. Circle mode leaves both arrays as they were.
     */
    private void calculateRadii() {
        if (isCircle) {
            return;
        }
        if (cornerRadius > 0) {
            for (int i = 0; i < borderRadii.length; i++) {
                borderRadii[i] = cornerRadius;
                srcRadii[i] = cornerRadius - borderWidth / 2.0F;
            }
            return;
        }
        borderRadii[0] = borderRadii[1] = cornerTopLeftRadius;
        borderRadii[2] = borderRadii[3] = cornerTopRightRadius;
        borderRadii[4] = borderRadii[5] = cornerBottomRightRadius;
        borderRadii[6] = borderRadii[7] = cornerBottomLeftRadius;
        srcRadii[0] = srcRadii[1] = cornerTopLeftRadius - borderWidth / 2.0F;
        srcRadii[2] = srcRadii[3] = cornerTopRightRadius - borderWidth / 2.0F;
        srcRadii[4] = srcRadii[5] = cornerBottomRightRadius - borderWidth / 2.0F;
        srcRadii[6] = srcRadii[7] = cornerBottomLeftRadius - borderWidth / 2.0F;
    }

    private void calculateRadiiAndRectF(boolean individualBorder) {
        if (individualBorder) {
            // A per-corner setter sets the uniform radius to 0, since any positive cornerRadius
            // would otherwise hide the individual corners.
            cornerRadius = 0;
        }
        calculateRadii();
        initBorderRectF();
        invalidate();
    }

    private void clearInnerBorderWidth() {
        if (!isCircle) {
            innerBorderWidth = 0;
        }
    }

    /**
     * Depends on borderRectF already matching the current size and border width, because cover
     * mode copies it.
     */
    public void isCoverSrc(final boolean isCoverSrc) {
        this.isCoverSrc = isCoverSrc;
        initSrcRectF();
        invalidate();
    }

    /**
     * The order matters. Inner border and radii depend on the mode, and the content rect is
     * computed after the border rect, which it may copy.
     */
    public void isCircle(final boolean isCircle) {
        this.isCircle = isCircle;
        clearInnerBorderWidth();
        calculateRadii();
        initBorderRectF();
        initSrcRectF();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // The argument is run through Util.dp2px before it is stored, unlike XML values, which
        // arrive as pixel sizes. The border rect and radii are then recomputed.
        this.borderWidth = Util.dp2px(context, borderWidth);
        calculateRadiiAndRectF(false);
    }

    public void setBorderColor(final int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setInnerBorderWidth(int innerBorderWidth) {
        this.innerBorderWidth = Util.dp2px(context, innerBorderWidth);
        // In rectangle mode the converted value is set straight back to 0.
        clearInnerBorderWidth();
        invalidate();
    }

    public void setInnerBorderColor(final int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = Util.dp2px(context, cornerRadius);
        // The per-corner values are kept but have no effect while this uniform radius is above 0.
        calculateRadiiAndRectF(false);
    }

    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        this.cornerTopLeftRadius = Util.dp2px(context, cornerTopLeftRadius);
        calculateRadiiAndRectF(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.cornerTopRightRadius = Util.dp2px(context, cornerTopRightRadius);
        calculateRadiiAndRectF(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        this.cornerBottomLeftRadius = Util.dp2px(context, cornerBottomLeftRadius);
        calculateRadiiAndRectF(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.cornerBottomRightRadius = Util.dp2px(context, cornerBottomRightRadius);
        calculateRadiiAndRectF(true);
    }

    /**
     * Passing 0 turns the mask off.
     */
    public void setMaskColor(final int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }
}
