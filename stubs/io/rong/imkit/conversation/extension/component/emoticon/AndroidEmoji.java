package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Stand-in for RongCloud IMKit's emoji renderer: the system font draws the emoji as they are. */
public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input == null ? "" : new SpannableStringBuilder(input);
    }

    public static Spanned ensure(Spanned input) { return input; }
}
