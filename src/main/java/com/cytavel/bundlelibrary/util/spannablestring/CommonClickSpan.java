/*
 * Resolves the colour resource once at construction; drawing then applies it and removes the
 * underline, while subclasses supply onClick.
 */
package com.cytavel.bundlelibrary.util.spannablestring;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

/** A tappable piece of text in the given colour, without underline. */
public abstract class CommonClickSpan extends ClickableSpan {
    private final int color;

    public CommonClickSpan(Context context, int colorRes) {
        this.color = context == null ? 0 : ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Colour 0, as left by a null context, keeps the paint's own link colour.
        if (color != 0) ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
