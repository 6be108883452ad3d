/*
 * Sets a LinearGradient shader on a TextView's paint so its text draws in a gradient, and
 * clearGradient removes it. Each change calls invalidate so the view redraws.
 */
package com.hello.pet.livefeed.utils;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.TextView;

public class TextViewUtils {
    // 给文字设置两色渐变
    public static void applyGradientColors(TextView textView, int color1,int color2) {
        if (textView == null || textView.getContext() == null) {
            return;
        }
        Context context = textView.getContext();
        // color1 and color2 are color resource ids resolved here, not ARGB values.
        int shaderStartColor = context.getResources().getColor(color1);
        int shaderEndColor = context.getResources().getColor(color2);

        // 按字号乘以字数估算文字宽度
        float width = textView.getPaint().getTextSize()*textView.getText().length();

        LinearGradient shader = new LinearGradient(
                0, 0, width, 0,
                shaderStartColor, shaderEndColor,
                Shader.TileMode.CLAMP
        );

        textView.getPaint().setShader(shader);

        textView.invalidate();
    }


    // 按文字实际宽度设置多色重复渐变
    public static void applyRepeatingGradient(TextView textView, int[] colors,float[] pos) {

        if (textView == null || textView.getContext() == null) {
            return;
        }

        String text = textView.getText().toString();
        Rect bounds = new Rect();

        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        float textWidth = bounds.width();
        // The colors repeat every textWidth pixels under REPEAT; per LinearGradient, pos must
        // match the length of colors or be null for even spacing.
        LinearGradient shader = new LinearGradient(
                0, 0, textWidth, 0,
                colors,
                pos,
                Shader.TileMode.REPEAT
        );

        textView.getPaint().setShader(shader);

        textView.invalidate();
    }

    public static void clearGradient(TextView textView) {
        // A null shader makes the text draw in its plain color again.
        textView.getPaint().setShader(null);
        textView.invalidate();
    }
}
