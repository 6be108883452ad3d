package io.rong.business.utils;

/** Chinese-to-pinyin for sorting and searching members (the IM kit's parser). */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() { return INSTANCE; }

    public String getSpelling(String text) { return io.rong.imkit.utils.CharacterParser.getInstance().getSpelling(text); }

    public String getSelling(String text) { return getSpelling(text); }
}
