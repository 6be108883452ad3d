/*
 * Keeps one growing SpannableStringBuilder and the offset where the last piece starts; each setter
 * spans from that offset to the current end.
 */
package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: {@code getBuilder(text)} starts with a piece, {@code append}
 * adds the next one, and each setter styles the piece added last.
 */
public final class SpannableStringUtil {

    private SpannableStringUtil() {
    }

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static final class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        private Builder(CharSequence first) {
            append(first);
        }

        public Builder append(CharSequence piece) {
            // Example: getBuilder("Agree to ").append("Terms") sets start to 9, so a setter then
            // spans 9 to 14.
            start = text.length();
            // A null piece adds nothing, so the next setter spans an empty range.
            text.append(piece == null ? "" : piece);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // Exclusive ends keep later pieces out of this span.
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            // Returns the live builder, so appending afterwards changes text already handed out.
            return text;
        }
    }
}
