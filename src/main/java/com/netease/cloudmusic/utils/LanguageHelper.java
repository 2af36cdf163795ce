/*
 * Keeps the app's resources in the language chosen by a saved integer code.
 * refreshLanguageIfChanged compares the locale the application resources currently use with the
 * locale of the saved code. Only when they differ does applyLanguage store the code again and push
 * a new configuration into the application Resources. toLocale maps the codes: 0 follows the
 * system locale, 2 is Locale.CHINA, and 1 or any other value is English.
 */
package com.netease.cloudmusic.utils;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.NeteaseMusicApplication;

import java.util.Locale;

public class LanguageHelper {
    private static void applyLanguage(int lang) {
        Resources resources = NeteaseMusicApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The configuration starts from a new Configuration rather than a copy of the current one,
        // so only the fields set below are carried into updateConfiguration.
        Configuration configuration = createBaseConfiguration();
        getPreferences().edit().putInt("currentLanguage", lang).apply();
        Locale temp = toLocale(lang);
        // for api 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(temp);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = temp;
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @NonNull
    private static Configuration createBaseConfiguration() {
        Configuration configuration = new Configuration();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // This applies only up to API 25.
            configuration.fontScale = 0;
        }
        return configuration;
    }

    private static int getSavedLanguage() {
        return getPreferences().getInt("currentLanguage", 0);
    }

    private static Locale toLocale(int lang) {
        switch (lang) {
            case 1: {
                return Locale.ENGLISH;
            }
            case 0: {
                if (Build.VERSION.SDK_INT >= 24) {
                    // Reads the system's first locale rather than the app's, so a language already
                    // forced on the app resources does not leak into "follow system".
                    return android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    return Locale.getDefault();
                }
            }
            case 2: {
                return Locale.CHINA;
            }
            default: {
                return Locale.ENGLISH;
            }
        }
    }

    private static SharedPreferences getPreferences() {
        return CommonPreferenceUtils.getDefaultPreferences();
    }

    public static void refreshLanguageIfChanged() {
        Configuration configuration = NeteaseMusicApplication.getInstance().getResources().getConfiguration();
        Locale current;
        // for api >= 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = configuration.getLocales().get(0);
        } else {
            current = configuration.locale;
        }
        Locale savedLocale = toLocale(getSavedLanguage());
        // Locale.equals compares language, country and variant, so a current zh_TW against saved
        // code 2 (zh_CN) counts as changed and triggers applyLanguage.
        if (!current.equals(savedLocale)) {
            applyLanguage(getSavedLanguage());
        }
    }
}
