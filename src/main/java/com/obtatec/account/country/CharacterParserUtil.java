package com.obtatec.account.country;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Turns a country name into its sort key: Chinese characters become pinyin (ICU Han-Latin), other
 * scripts Latin; the result is lower-case ASCII. "中国" -> "zhong guo", "India" -> "india".
 */
public class CharacterParserUtil {
    private Transliterator mTransliterator;

    public CharacterParserUtil() {
        try {
            mTransliterator = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        } catch (Throwable t) {
            mTransliterator = null;
        }
    }

    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        String latin = mTransliterator != null ? mTransliterator.transliterate(chs) : chs;
        return latin.toLowerCase(Locale.ENGLISH).trim();
    }
}
