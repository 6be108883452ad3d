package com.cytavel.bifrost.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Part of the Bifrost mini-app SDK stand-in: a thin horizontal progress bar, optionally with its percent. */
public class HorizontalProgressBarWithNumber extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int reachColor = 0xFF2196F3;
    private int unReachColor = 0xFFFFFFFF;
    private boolean drawText = true;
    private int progress;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReachColor(int color) {
        reachColor = color;
        invalidate();
    }

    public void setUnReachColor(int color) {
        unReachColor = color;
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float reach = w * progress / 100f;
        paint.setColor(reachColor);
        canvas.drawRect(0, 0, reach, h, paint);
        paint.setColor(unReachColor);
        canvas.drawRect(reach, 0, w, h, paint);
        if (drawText) {
            paint.setColor(reachColor);
            paint.setTextSize(h);
            canvas.drawText(progress + "%", Math.min(reach, w - paint.measureText("100%")), h, paint);
        }
    }
}
