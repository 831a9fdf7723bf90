/*
 * Stores the chosen language code in default shared preferences and applies it as the JVM default
 * locale and to the resources of both the given and application contexts. setLocale reapplies the
 * stored code. If nothing is stored, the IS_FFI, IS_FIA and IS_FVFI flavors default to "is" and
 * all others to "en".
 */
package com.app.twoway.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.app.twoway.FlavorConstant;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;

import java.util.Locale;

public class LocaleManager implements AppConstant {
    private static final String LANGUAGE_KEY = "language_key";

    public static void setLocale(Context c) {
        setNewLocale(c, getLanguage(c));
    }

    /**
     * The code is persisted first so that getLanguage returns it later. The application context
     * has its own Resources, so it is updated separately.
     */
    public static void setNewLocale(Context c, String language) {
        persistLanguage(c, language);
        updateResources(c, language);
        updateResources(c.getApplicationContext(), language);
    }

    private static String getLanguage(Context c) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        return ((FlavorConstant.CURRENT_APP == APP.IS_FFI) || (FlavorConstant.CURRENT_APP == APP.IS_FIA) || (FlavorConstant.CURRENT_APP == APP.IS_FVFI)) ? preferences.getString(LANGUAGE_KEY, "is") : preferences.getString(LANGUAGE_KEY, "en");
    }

    @SuppressLint("ApplySharedPref")
    private static void persistLanguage(Context c, String language) {
        // commit writes synchronously, so the code is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(LANGUAGE_KEY, language).commit();
    }

    private static void updateResources(Context context, String language) {

        // The Locale carries only a language code, with no country.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();

        Configuration configuration = new Configuration(resources.getConfiguration());

        configuration.locale = locale;

        // The change applies in place to this Resources object.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        // From Android N, the first entry in the locale list is the primary locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }
}
