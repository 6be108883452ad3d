/*
 * Draws its drawable centered vertically on the text of its line, and reports the drawable's
 * intrinsic width as the span width.
 */
package com.pet.circle.main.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.Log;

public class VerticalAlignImageSpan extends ImageSpan {
    public VerticalAlignImageSpan(Drawable b) {
        super(b);
    }

    public VerticalAlignImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * fm is left untouched, so the image never changes the line's ascent or descent.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();

        /*
         *  return 应该代表Drawable 的宽带
         */
        return d.getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();

        // For example, y = 40, ascent = -30, descent = 8 and bounds 0..16 give (80 - 22) / 2 - 8 =
        // 21. The image then spans 21..37, centered on 29.
        Paint.FontMetrics fm = paint.getFontMetrics();

        /*
         *  调整 图片的垂直位置
         *  transY 参数就是图片的左上角 y 坐标
         *  y 可以看为最后一行文字下边的y坐标
         */
        int transY = (int)((y + y + fm.ascent + fm.descent) / 2
                - (d.getBounds().bottom + d.getBounds().top) / 2);

        Log.d("VerticalAlignImageSpan", "transY-> " + transY);
        canvas.save();
        canvas.translate(x , transY);
        d.draw(canvas);
        canvas.restore();

    }
}
