/*
 * Acts as an InputFilter that rejects a whole inserted chunk of text if any of its chars looks
 * like an emoji, and otherwise lets it through unchanged. isEmojiUnicode is a separate check of
 * one full code point against a fixed set of ranges and single values.
 */
package gnnt.MEBS.vendue.m6.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 描       述: emoji符号过滤器
 */
public class EmojiFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence text = source.toString();
        if (!TextUtils.isEmpty(text)) {
            // Only the inserted range [start, end) is checked; a single matching char drops the
            // whole insertion by returning an empty string.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                char codePoint = source.charAt(i);
                // Characters outside the Basic Multilingual Plane arrive as surrogate pairs, so
                // the SURROGATE test catches every such character, not only emoji; OTHER_SYMBOL
                // covers many symbols within the plane.
                if (type == Character.SURROGATE
                        || type == Character.OTHER_SYMBOL
                        || codePoint == 0x20e3) {
                    return "";
                }
            }
            // The original source is returned rather than its toString copy, so any spans on the
            // inserted text are kept; for empty input the empty copy is returned.
            text = source;
        }
        return text;
    }


    /**
     * Takes an int code point, so characters above 0xFFFF must be passed as their combined value,
     * e.g. from Character.codePointAt, not as a single char.
     */
    public static final boolean isEmojiUnicode(int codePoint) {
        return ((codePoint >= 0x1F601) && (codePoint <= 0x1F64F))
                || ((codePoint >= 0x2702) && (codePoint <= 0x27B0))
                || ((codePoint >= 0x1F680) && (codePoint <= 0x1F6C0))
                || ((codePoint >= 0x1F170) && (codePoint <= 0x1F251))
                || ((codePoint >= 0x2194) && (codePoint <= 0x21AA))
                || ((codePoint >= 0x23AA) && (codePoint <= 0x23F3))
                || ((codePoint >= 0x25AA) && (codePoint <= 0x26FD))
                || ((codePoint >= 0x2B05) && (codePoint <= 0x2B55))
                || ((codePoint >= 0x1F600) && (codePoint <= 0x1F636))
                || ((codePoint >= 0x1F681) && (codePoint <= 0x1F6C5))
                || ((codePoint >= 0x1F30D) && (codePoint <= 0x1F567))
                || codePoint == 0x24C2 || codePoint == 0xA9
                || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x20E3 || codePoint == 0x2122
                || codePoint == 0x2139 || codePoint == 0x2934
                || codePoint == 0x2935;
    }
}
