package com.so.launcher.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Turns a label into Latin letters for the drawer's A-Z sections: Chinese characters become their
 * pinyin without tones ("微信" gives "weixin"); Latin text stays as it is. Before API 29, which has no
 * transliterator, the label is returned unchanged.
 */
public final class PinyinConverter {

    private static PinyinConverter instance;

    private final Transliterator transliterator;

    private PinyinConverter() {
        Transliterator t = null;
        // android.icu.text.Transliterator exists only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // "Han-Latin" gives pinyin with tone marks and "Latin-ASCII" strips them;
                // syllables come out space-separated, hence the replace below.
                t = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException e) {
                t = null;
            }
        }
        transliterator = t;
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String convert(String text) {
        // Text without Han characters skips the transform, so Latin labels stay exactly as they
        // are.
        if (text == null || transliterator == null || !hasHan(text)) {
            return text;
        }
        // One shared instance, so calls on it are run one at a time.
        synchronized (transliterator) {
            return transliterator.transliterate(text).replace(" ", "");
        }
    }

    private static boolean hasHan(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
