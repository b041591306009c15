package com.lordatro.android.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public final class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActivityUtils.setupToolbar(this, toolbar);

        ViewGroup container = (ViewGroup) findViewById(R.id.content);
        container.addView(createAboutPage().create());

        // These IDs belong to the library's layout, so findViewById can only find them after the
        // page view has been added above.
        ImageView imageView = (ImageView) findViewById(mehdi.sakout.aboutpage.R.id.image);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.about_header));

        // The description view and the image are handed to ViewUtils.hideIfEmpty only after the
        // description and the drawable have been set.
        ViewUtils.hideIfEmpty((TextView)(findViewById(mehdi.sakout.aboutpage.R.id.description)));
        ViewUtils.hideIfEmpty(imageView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityUtils.requestPortraitMode(this);
    }

    private AboutPage createAboutPage() {
        AboutPage aboutPage = new AboutPage(this).isRTL(false);

        aboutPage.setDescription(getResources().getString(R.string.about_description));

        Element emailElement = emailElement();
        // The contact row is left out when emailElement returns null.
        if (emailElement != null) {
            aboutPage.addItem(emailElement);
        }
        aboutPage.addItem(rate());
        aboutPage.addItem(homePage());

        // An empty-titled group separates the link rows above from the information rows below.
        aboutPage.addGroup("");
        // Any exception in this block skips its remaining rows, so the page is still built without
        // the version or date details, e.g. when the package lookup fails.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Version text joins name and code with a dot, e.g. name 1.2 and code 15 give 1.2.15.
            aboutPage.addItem(
                    element(getResources().getString(R.string.about_version,
                            packageInfo.versionName + "." + packageInfo.versionCode),
                            R.drawable.ic_build_black_24dp));

            // Install and update times are millisecond timestamps, shown as dates in the device
            // locale's medium style.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            aboutPage.addItem(
                    element(getResources().getString(R.string.about_installed, dateFormat.format(new Date(packageInfo.firstInstallTime))),
                            R.drawable.ic_access_time_black_24dp));
            aboutPage.addItem(
                    element(getResources().getString(R.string.about_updated, dateFormat.format(new Date(packageInfo.lastUpdateTime))),
                            R.drawable.ic_access_time_black_24dp));
        } catch (Exception ex) {

        }

        aboutPage.addItem(
                element(getResources().getString(R.string.about_deviceid, DeviceUtils.getDeviceId(this)),
                        R.drawable.ic_phone_android_black_24dp));

        aboutPage.addItem(
                element(getResources().getString(R.string.about_copyrights,
                        String.valueOf(Calendar.getInstance().get(Calendar.YEAR))),
                        R.drawable.ic_copyright_black_24dp).setGravity(Gravity.CENTER));

        return aboutPage;
    }

    /**
     * Every plain information row uses the library's default item icon tint.
     */
    private Element element(String text, int resource) {
        return new Element(text, resource)
                .setIconTint(mehdi.sakout.aboutpage.R.color.about_item_icon_color);
    }

    private Element emailElement() {
        Intent email = IntentFactory.email(this);
        if (ActivityUtils.isSupported(email, this)) {
            // Built only when ActivityUtils.isSupported accepts the email intent; otherwise null
            // tells the caller to leave the row out.
            return new Element().setTitle(getString(R.string.about_contact))
                    .setIconDrawable(mehdi.sakout.aboutpage.R.drawable.about_icon_email)
                    .setIconTint(mehdi.sakout.aboutpage.R.color.about_item_icon_color)
                    .setIntent(email);
        } else {
            return null;
        }
    }

    private Element rate() {
        return new Element().setTitle(getString(R.string.about_google_play_store))
                .setIconDrawable(mehdi.sakout.aboutpage.R.drawable.about_icon_google_play)
                .setIconTint(mehdi.sakout.aboutpage.R.color.about_play_store_color)
                .setIntent(IntentFactory.rate(this));
    }

    private Element homePage() {
        return new Element().setTitle(getString(R.string.about_homepage))
                .setIconDrawable(mehdi.sakout.aboutpage.R.drawable.about_icon_link)
                .setIconTint(mehdi.sakout.aboutpage.R.color.about_item_icon_color)
                .setIntent(
                        IntentFactory.view(
                                "https://apps.example/developer",
                                this));
    }
}
