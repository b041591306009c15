/*
 * Describes each app variant by its package name, privacy policy link and the set of countries it
 * shows content for. getApp maps a package name to its variant, and supports checks a country
 * against that variant's set, where "*" admits every country.
 */
package com.lordatro.android.news;

import android.content.Context;
import android.net.Uri;

import com.lordatro.android.core.FeatureUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum App {

    /**
     * The trailing strings become the supported countries; News, News_women and debug pass "*" and
     * so accept any country.
     */
    England("com.lordatro.android.soccer.news.england", Uri.parse("https://app-policies.example/policy/news-england.html"), "England"),
    Ireland("com.lordatro.android.soccer.news.ireland", Uri.parse("https://app-policies.example/policy/news-ireland.html"), "Ireland"),
    Northern_Ireland("com.lordatro.android.soccer.news.northern.ireland", Uri.parse("https://app-policies.example/policy/news-northern-ireland.html"), "Northern Ireland"),
    News("com.lordatro.android.soccer.news", Uri.parse("https://app-policies.example/policy/news.html"), "*"),
    Scotland("com.lordatro.android.soccer.news.scotland", Uri.parse("https://app-policies.example/policy/news-scotland.html"), "Scotland"),
    Tippeligaen("com.lordatro.android.soccer.news.tippeligaen", Uri.parse("https://app-policies.example/policy/news-norway.html"), "Norway"),
    Wales("com.lordatro.android.soccer.news.wales", Uri.parse("https://app-policies.example/policy/news-wales.html"), "Wales"),
    News_women("com.lordatro.android.soccer.news.women", Uri.parse("https://app-policies.example/policy/news-women.html"), "*"),
    debug("com.lordatro.android.soccer.news.debug", Uri.parse("https://app-policies.example/policy/news.html"), "*");

    private String mPackageName;
    private Uri mPrivacyPolicyUrl;
    private Set<String> mSupportedCountries;

    App(final String packageName, final Uri privacyPolicyUrl, final String... supportedCountries) {
        mPackageName = packageName;
        mPrivacyPolicyUrl = privacyPolicyUrl;
        // A HashSet gives fast lookup; an explicitly null array gives an empty set, which supports
        // nothing.
        mSupportedCountries = supportedCountries == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(supportedCountries));
    }

    public boolean supports(String country) {
        // Example: Wales.supports("Wales") and News.supports("Spain") are true, while
        // Wales.supports("Scotland") is false; matching is exact and case-sensitive.
        return mSupportedCountries.contains(country) || mSupportedCountries.contains("*");
    }

    /**
     * Checks the constants in declaration order; an unknown or null package name throws
     * IllegalArgumentException.
     */
    public static App getApp(String packageName) {
        for (App app : values()) {
            if (app.mPackageName.equals(packageName)) {
                return app;
            }
        }

        throw new IllegalArgumentException("Unsupported packagename");
    }

    public static boolean hideFeatures(Context context) {
        return FeatureUtils.hideFeatures(context);
    }

    public Uri getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl;
    }
}
