/*
 * Builds styled Android text. Spanny extends SpannableStringBuilder so text can be appended with
 * spans laid over just the appended range, over the whole starting text, or over every occurrence
 * of a phrase. Instance methods apply spans with spanFlags, which defaults to 33
 * (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE), so text typed at either edge is not absorbed into the span.
 * setSpanFlags affects only later calls. The static spanText helpers build a separate
 * SpannableString, always using flag 33.
 */
package com.cytavel.middle.securitycenter.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class Spanny extends SpannableStringBuilder {

    private int spanFlags = 33;

    public interface GetSpan {
        Object createSpan();
    }

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence charSequence) {
        super(charSequence);
    }

    public Spanny(CharSequence charSequence, Object obj) {
        super(charSequence);
        applySpan(obj, 0, charSequence.length());
    }

    /**
     * Every object in the array is laid over the full text; a single Object argument binds to the
     * one-span constructor instead.
     */
    public Spanny(CharSequence charSequence, Object... objArr) {
        super(charSequence);
        for (Object obj : objArr) {
            applySpan(obj, 0, length());
        }
    }

    public static SpannableString spanText(CharSequence charSequence, Object obj) {
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(obj, 0, charSequence.length(), 33);
        return spannableString;
    }

    public static SpannableString spanText(CharSequence charSequence, Object... objArr) {
        SpannableString spannableString = new SpannableString(charSequence);
        for (Object obj : objArr) {
            spannableString.setSpan(obj, 0, charSequence.length(), 33);
        }
        return spannableString;
    }

    private void applySpan(Object obj, int start, int end) {
        setSpan(obj, start, end, this.spanFlags);
    }

    public Spanny append(CharSequence charSequence, Object obj) {
        append(charSequence);
        // The appended text now ends the buffer, so its range is length minus its length up to
        // length. For example, appending "ab" to "xyz" spans indexes 3 to 5.
        applySpan(obj, length() - charSequence.length(), length());
        return this;
    }

    public Spanny append(CharSequence charSequence, Object... objArr) {
        append(charSequence);
        for (Object obj : objArr) {
            applySpan(obj, length() - charSequence.length(), length());
        }
        return this;
    }

    // A "." placeholder is prepended and covered by the image span.
    public Spanny append(CharSequence charSequence, ImageSpan imageSpan) {
        CharSequence charSequence2 = "." + ((Object) charSequence);
        append(charSequence2);
        // The span covers only the placeholder dot. For example, appending "x" to "ab" gives
        // "ab.x", length 4, and charSequence2 has length 2, so the span runs from 2 to 3.
        applySpan(imageSpan, length() - charSequence2.length(), (length() - charSequence2.length()) + 1);
        return this;
    }

    @Override
    public Spanny append(CharSequence charSequence) {
        super.append(charSequence);
        return this;
    }

    @Deprecated
    public Spanny appendText(CharSequence charSequence) {
        append(charSequence);
        return this;
    }

    // Applies a fresh span to every occurrence of the given text.
    public Spanny findAndSpan(CharSequence charSequence, GetSpan getSpan) {
        // An empty search would match at the same index without ever advancing, so the loop below
        // would never end.
        if (charSequence.length() == 0) {
            return this;
        }
        int index = 0;
        // The search resumes past each match, so matches never overlap. For example, "aa" in "aaa"
        // is spanned only at 0 to 2.
        while (index != -1) {
            index = toString().indexOf(charSequence.toString(), index);
            if (index != -1) {
                // A new span object is created per match, because attaching an object that is
                // already set only moves it to the new range.
                applySpan(getSpan.createSpan(), index, charSequence.length() + index);
                index += charSequence.length();
            }
        }
        return this;
    }

    public void setSpanFlags(int flags) {
        this.spanFlags = flags;
    }
}
