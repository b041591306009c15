package com.lordatro.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Builds the intents that leave the app: email, the store page and web links.
 */
public class IntentFactory {

    /**
     * Where feedback and contact mails go.
     */
    private static final String CONTACT_ADDRESS = "feedback@apps.example";

    private IntentFactory() {
    }

    /**
     * A mail to the app's contact address, its subject naming the app and its version so replies
     * can be told apart.
     */
    public static Intent email(Context pContext) {
        Intent intent = email(CONTACT_ADDRESS, pContext);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject(pContext));
        return intent;
    }

    /**
     * Only mail apps answer a mailto: intent with ACTION_SENDTO.
     */
    public static Intent email(String pAddress, Context pContext) {
        // The address is trimmed, so surrounding spaces do no harm; pAddress must not be null.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", pAddress.trim(), null));
        // The recipient goes into the extra as well as the mailto: data.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{pAddress.trim()});
        return intent;
    }

    /**
     * The app's store page in the store app, or on the web where no store app is installed.
     */
    public static Intent rate(Activity pActivity) {
        String packageName = pActivity.getPackageName();
        // market: links are handled only by a store app; the check keeps the intent from failing
        // where none is installed.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (ActivityUtils.isSupported(market, pActivity)) {
            return market;
        }
        // The web page shows the same listing in a browser.
        return view("https://play.google.com/store/apps/details?id=" + packageName, pActivity);
    }

    /**
     * A link without a scheme, such as "www.example.com", is opened as http.
     */
    public static Intent view(String pUrl, Context pContext) {
        String url = pUrl.trim();
        Uri uri = Uri.parse(url);
        // Anything that already has a scheme, such as "mailto:...", is left as given.
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private static String subject(Context pContext) {
        // The subject is the label plus the version, for example label "News" and version "2.1"
        // give "News 2.1".
        String subject = pContext.getApplicationInfo().loadLabel(pContext.getPackageManager()).toString();
        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            subject += " " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the subject goes without a version
        }
        return subject;
    }
}
