package com.valsadex.bkCamera.uirelated.other.Language;

import android.content.Context;
import android.content.res.Configuration;

import com.valsadex.bkCamera.WDApplication;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;

import java.util.Locale;

/**
 * Texts in the language chosen inside the app, which may differ from the system's. The choice is
 * one of the keys below, saved in the settings; until one is chosen it follows the system locale,
 * else English. Texts missing in a language fall back to the default (English) resources.
 */
public class Strings {

    private static final String LANGUAGE_KEY = "APP_LANGUAGE";
    public static final String[] KEYS = {"schinese", "tchinese", "english", "german", "japanese",
            "french", "spanish", "korean", "italian", "russian"};
    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
            Locale.ENGLISH, Locale.GERMAN, Locale.JAPANESE, Locale.FRENCH, new Locale("es"),
            Locale.KOREAN, Locale.ITALIAN, new Locale("ru")};

    private static String sLanguage;
    /** A context whose resources use sLanguage; rebuilt after a change. */
    private static Context sLocalized;

    public static String getString(int resId) {
        return getString(resId, WDApplication.getInstance());
    }

    public static synchronized String getString(int resId, Context context) {
        if (sLocalized == null) {
            Context app = context.getApplicationContext();
            Configuration config = new Configuration(app.getResources().getConfiguration());
            String language = getLanguage();
            for (int i = 0; i < KEYS.length; i++) {
                if (KEYS[i].equals(language)) {
                    config.setLocale(LOCALES[i]);
                }
            }
            sLocalized = app.createConfigurationContext(config);
        }
        return sLocalized.getString(resId);
    }

    /**
     * The current language key, never null.
     */
    public static synchronized String getLanguage() {
        if (sLanguage == null) {
            Context context = WDApplication.getInstance();
            if (context == null) {
                return systemLanguage();
            }
            sLanguage = new SpUtils(context).getString(LANGUAGE_KEY, systemLanguage());
        }
        return sLanguage;
    }

    /**
     * Saves the language key; texts read after this call are in that language.
     */
    public static synchronized void setLanguage(Context context, String key) {
        new SpUtils(context).putString(LANGUAGE_KEY, key);
        sLanguage = key;
        sLocalized = null;
    }

    private static String systemLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            boolean traditional = "Hant".equals(locale.getScript())
                    || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
            return traditional ? "tchinese" : "schinese";
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (LOCALES[i].getLanguage().equals(locale.getLanguage())) {
                return KEYS[i];
            }
        }
        return "english";
    }
}
