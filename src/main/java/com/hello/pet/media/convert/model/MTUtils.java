/*
 * Static helpers: a process-wide 500 ms tap debounce, a null-safe non-empty list check, number
 * parsing that falls back to 0, and keyword highlighting that puts colour spans on every match in
 * a text.
 */
package com.hello.pet.media.convert.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTUtils {

    private static final long TIME = 500;
    /**
     * Shared by every caller, so a tap accepted anywhere blocks taps everywhere for the next 500
     * ms.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Rejected taps do not move the window. If the last accepted tap was at 1000, a tap at
        // 1300 returns true, and one at 1600 returns false and is stored.
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean hasMore(List list) {
        return list != null && list.size() > 0;
    }

    public static long parseLong(String s) {
        try {
            // Null, non-numeric or out-of-range input all give 0, which looks the same as a parsed
            // "0".
            return Long.parseLong(s);
        } catch (Throwable ignore) {
        }
        return 0;
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * 匹配搜索关键字，按指定颜色高亮显示
     *
     * @param color 高亮颜色
     * @param text  文本内容
     * @param msg   搜索关键字
     */
    public static SpannableString matcherSearchTitle(int color, String text, String msg) {
        // Matching runs case-insensitively on the original text, so offsets fit it. A null text
        // or msg throws here.
        String lowerText = text.toLowerCase();

        // 忽略大小写，按字面匹配关键字
        Pattern p = Pattern.compile(Pattern.quote(msg), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = p.matcher(text);

        // 在原文本上设置高亮
        SpannableString spanStr = new SpannableString(text);

        // Each find resumes after the previous match, so spans never overlap and each match gets
        // its own span.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spanStr.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }

}
