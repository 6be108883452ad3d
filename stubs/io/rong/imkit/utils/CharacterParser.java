package io.rong.imkit.utils;

import android.icu.text.Transliterator;

/** Stand-in for RongCloud IMKit's Chinese-to-pinyin helper (ICU's Han-Latin transliteration). */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private Transliterator transliterator;

    public static CharacterParser getInstance() { return INSTANCE; }

    /** The pinyin of [text] without tones and spaces, lower case ("猫友" -> "maoyou"). */
    public synchronized String getSpelling(String text) {
        if (text == null) return "";
        try {
            if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            return transliterator.transliterate(text).replace(" ", "");
        } catch (Throwable t) {
            return text.toLowerCase();
        }
    }

    public String getSelling(String text) { return getSpelling(text); }
}
