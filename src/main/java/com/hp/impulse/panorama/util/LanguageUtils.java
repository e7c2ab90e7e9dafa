/*
 * Answers questions about the locale held by an Android Resources configuration: exact locale
 * matches, language-only matches, country membership in fixed ISO country-code lists, Simplified
 * Chinese detection and right-to-left text. All checks except isRTL read the locale through
 * getOSCurrentLocale, so they see the same top-priority locale the configuration reports. The null
 * guards log through the package Log class and return false rather than throw.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

/**
 * Helpers for the OS locale, its language and its region.
 *
 * Details:
 *  zh-Hans = Chinese Simplified
 *  zh-Hant = Chinese Traditional
 */
public abstract class LanguageUtils {

    private static final String APJ[] = {"AU", "CN", "HK", "IN", "ID", "JP", "MY", "NZ", "PH", "SG", "TW", "TH"};
    private static final String AMS[] = {"AR", "BR", "CA", "CL", "CO", "MX", "PE", "US"};
    private static final String EMEA[] = {"AT", "BE", "BG", "CI", "HR", "CZ", "DK", "EG", "EE", "FI", "FR", "TF", "DE", "GR", "HU", "IE", "IL", "IT", "JO", "KW", "LV", "LB", "LT", "LU", "YT", "MA", "NL", "NG", "NO", "OM", "PL", "PT", "RE", "RU", "SA", "RS", "SK", "SI", "ZA", "ES", "SE", "CH", "TN", "TR", "AE", "GB", "GF", "PF", "GP", "MQ", "NC"};

    /**
     * Two-letter ISO 3166 country codes. isFromRegion compares them case-sensitively against
     * Locale.getCountry(), which returns upper-case codes, so entries must stay upper-case.
     */
    private static final String WesternEurope[] = {"IE", "GB", "BE", "DK", "EE", "FI", "IS", "LV", "LT", "LU", "NL", "NO", "SE", "AT", "BG", "HR", "CZ", "FR", "DE", "GR", "IT", "LB", "PL", "PT", "SI", "ES", "CH"};
    private static final String ChinaOnly[] = {"CN"};

    private static boolean isAppUsingLocale(Resources resources, Locale targetLocale) {
        if (resources == null || targetLocale == null) {
            Log.e(Log.LOG_TAG, "LanguageUtils:isAppUsingLocale NULL");
            return false;
        }
        // Locale.equals compares language, country, variant and script together, so en_GB matches
        // Locale.UK but plain en does not.
        return getOSCurrentLocale(resources).equals(targetLocale);
    }

    public static boolean isAppUsingUKLocale(Resources resources){
        return isAppUsingLocale(resources, Locale.UK);
    }

    public static boolean isAppUsingUsLocale(Resources resources){
        return isAppUsingLocale(resources, Locale.US);
    }

    public static boolean isAppUsingChinaLanguage(Resources resources){
        // Only the language is compared, so Locale.CHINA here matches any zh locale, including
        // Traditional Chinese ones such as zh_TW.
        return isAppUsingLocaleLanguage(resources, Locale.CHINA);
    }

    public static boolean isAppUsingEnglishLanguage(Resources resources){
        return isAppUsingLocaleLanguage(resources, Locale.ENGLISH);
    }

    private static boolean isFromRegion(Context context, String... regions){
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        // A locale with no country yields an empty string, which no list entry equals, so the
        // result is false.
        return Arrays.asList(regions).contains(currentLocale.getCountry());
    }

    public static boolean isFromWesternEurope(Context context){
        return isFromRegion(context, WesternEurope);
    }

    public static boolean isFromChinaOnly(Context context){
        return isFromRegion(context, ChinaOnly);
    }

    // Returns true if the given language is currently used.
    public static boolean isAppUsingLocaleLanguage(Resources resources, Locale locale) {
        if (resources == null || locale == null) {
            Log.e(Log.LOG_TAG, "LanguageUtils:isAppUsingLocaleLanguage NULL");
            return false;
        }
        Locale currentLocale = getOSCurrentLocale(resources);

        if (currentLocale == null) {
            return false;
        }
        return currentLocale.getLanguage().equals(locale.getLanguage());
    }

    public static Locale getOSCurrentLocale(Resources resources) {
        Locale currentLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a ranked LocaleList, and entry 0 is the first
            // preference; the older branch reads the single locale field instead.
            currentLocale = resources.getConfiguration().getLocales().get(0);
        } else {
            currentLocale = resources.getConfiguration().locale;
        }

        return currentLocale;
    }

    public static boolean isRTL() {
        // The direction comes from the first character of the default locale's display name,
        // written in that locale's own language. An Arabic default name starts with an Arabic
        // letter and gives DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, while a Hebrew name gives
        // DIRECTIONALITY_RIGHT_TO_LEFT.
        final byte directionality = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }


    public static boolean isOsUsingChineseSimplified(Resources resources) {
        Locale locale = getOSCurrentLocale(resources);

        // Locale.CHINA is zh_CN with no script, so this matches only when the configuration
        // carries no script subtag.
        boolean isChineseSimplified = locale.equals(Locale.CHINA);
        if (!isChineseSimplified && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later the locale can carry a script, and zh-Hans-CN is not equal to zh_CN,
            // so the scripted form is checked separately. Other Hans regions, such as zh-Hans-SG,
            // match neither check.
            Locale zh_hans_cn = new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("CN").build();
            isChineseSimplified = locale.equals(zh_hans_cn);
        }
        return isChineseSimplified;
    }
}
