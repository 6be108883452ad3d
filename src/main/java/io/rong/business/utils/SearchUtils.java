package io.rong.business.utils;

/** The search key of a name: its pinyin and its pinyin initials ("猫友" -> "maoyou&my"). */
public class SearchUtils {
    public static String fullSearchableString(String text) {
        if (text == null || text.isEmpty()) return "";
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String s = new String(Character.toChars(cp));
            String spelling = CharacterParser.getInstance().getSpelling(s);
            full.append(spelling);
            if (!spelling.isEmpty()) initials.append(spelling.charAt(0));
            i += Character.charCount(cp);
        }
        return full + "&" + initials;
    }
}
