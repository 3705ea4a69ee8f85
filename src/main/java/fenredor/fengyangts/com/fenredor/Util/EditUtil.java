package fenredor.fengyangts.com.fenredor.Util;

/**
 * Emoji filtering for text fields. Both methods use the same test, so text written back by
 * removeEmoji never counts as containing emoji again.
 */
public class EditUtil {

    /**
     * True when the text holds at least one emoji.
     */
    public static boolean isEmojiCharacter(CharSequence text) {
        // Empty text gives false. Each step reads one whole code point, so a surrogate pair is
        // tested once as a single character.
        for (int i = 0; i < text.length(); ) {
            int cp = Character.codePointAt(text, i);
            if (isEmoji(cp)) {
                return true;
            }
            // A code point above U+FFFF, such as U+1F600, takes two chars, so i moves on by 2.
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * The text with every emoji taken out.
     */
    public static String removeEmoji(CharSequence text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = Character.codePointAt(text, i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    // Emoji blocks, symbols, dingbats, the joiners/selectors of emoji sequences and lone surrogates.
    private static boolean isEmoji(int cp) {
        // A paired surrogate arrives here as one code point, so the U+D800 to U+DFFF test only
        // catches unpaired halves.
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0xE0000 && cp <= 0xE007F)
                || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF) || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D
                || cp == 0x3297 || cp == 0x3299 || (cp >= 0xD800 && cp <= 0xDFFF);
    }
}
