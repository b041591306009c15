/*
 * Each test drives the app through AndroidSystem and leaves it in the shared field, which the
 * @After method tears down. The about test starts the about screen alone and compares its texts
 * with values built from PackageInfo, the default-locale medium date format and the device id. The
 * settings test serves content, picks a team, changes preferences through the options menu and
 * checks the result by drawing the screen. dark() judges the theme from pixel brightness and
 * cross-checks it against the brightness of a given label's text colour.
 */
package com.lordatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatro.AndroidSystem;
import com.lordatro.android.core.AboutActivity;
import com.lordatro.android.core.DeviceUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.news.module.bootstrap.BootstrapActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 18 and 19: the about screen and the preferences screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the options menu's popup shows only with native graphics
public class AboutAndPreferencesTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        system.closeAll();
        system.stopServer();
    }

    @Test
    public void aboutShowsDescriptionVersionInstallAndUpdateDatesAndDeviceId() throws Exception {
        system = new AndroidSystem();
        Activity about = system.start(AboutActivity.class);
        // The expected install and update dates come from the package manager's record for the
        // app's own package, so the check follows whatever times the test environment reports.
        PackageInfo info = system.app.getPackageManager().getPackageInfo(system.app.getPackageName(), 0);
        DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM);
        List<String> screen = system.screen();
        assertTrue(screen.contains(about.getString(R.string.about_description)));
        assertTrue(screen.contains("Version 11.1.135"));
        assertTrue(screen.contains("Installed " + date.format(new Date(info.firstInstallTime))));
        assertTrue(screen.contains("Updated " + date.format(new Date(info.lastUpdateTime))));
        assertTrue(screen.contains("Device ID: " + DeviceUtils.getDeviceId(system.app)));
    }

    @Test
    public void nightModeAppliesAtOnceAndAtTheNextStartLargeImagesSwitchReachesTheNewsAndFeedbackMails() throws Exception {
        // The server is needed because picking a team loads content; pickTeam returns the home
        // screen it lands on.
        system = new AndroidSystem().serve();
        Activity home = system.pickTeam("Fjordby FK");
        // Starting point: large images in the news rows and a light screen.
        assertTrue(largeNewsImages(home));
        assertFalse(dark("Fjordby FK"));

        system.menu("Settings");
        // Clicking "Large images" turns that preference off; "Dark theme" opens a choice in which
        // "On" is picked, and the settings screen turns dark at once.
        system.clickText("Large images");
        system.clickText("Dark theme");
        system.clickText("On");
        assertTrue(dark("Dark theme"));

        system.clickText("Send feedback");
        // The feedback mail is the most recent intent sent outside the app; for a mailto address
        // the scheme-specific part is the recipient.
        Intent mail = system.outside.get(system.outside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@apps.example", mail.getData().getSchemeSpecificPart());

        // The home screen, rebuilt in the dark theme, shows the news with small images.
        home = system.back();
        assertFalse(largeNewsImages(home));
        assertTrue(dark("Fjordby FK"));
        // Brightness above 0.5 means the tab label is drawn in a light colour.
        assertTrue(brightness(((TextView) AndroidSystem.withText(home.getWindow().getDecorView(), "News")).getCurrentTextColor()) > 0.5); // on the green bar

        // The app started again from its launcher comes up dark; Off gives the light screens again.
        system.endProcess();
        system.start(BootstrapActivity.class);
        assertTrue(dark("Fjordby FK"));
        system.menu("Settings");
        system.clickText("Dark theme");
        system.clickText("Off");
        assertFalse(dark("Dark theme"));
        system.back();
        assertFalse(dark("Fjordby FK"));
    }

    /** Whether the top screen, drawn as the display shows it, is mostly dark, with this text in a light colour. */
    private boolean dark(String text) {
        Bitmap bitmap = system.drawn();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        double mean = 0;
        // Each pixel adds its share, so the mean stays between 0 and 1 without a separate
        // division; for example, every pixel at 0.2 gives a mean of 0.2, which counts as dark.
        for (int pixel : pixels) mean += brightness(pixel) / pixels.length;
        boolean lightText = brightness(((TextView) AndroidSystem.withText(system.top().getWindow().getDecorView(), text)).getCurrentTextColor()) > 0.5;
        // A dark background must come with light text and a light one with dark text; a mean of
        // 0.1 with text at 0.9 passes and returns true.
        assertEquals("the text reads on the screen", mean < 0.5, lightText);
        return lightText;
    }

    /**
     * Weighted luma scaled to 0..1: white gives 1.0, pure green (0, 255, 0) gives 0.587, black
     * gives 0.
     */
    private static double brightness(int colour) {
        return (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255;
    }

    /** Whether the news tab's first row shows its image across the row (the large-images layout). */
    private static boolean largeNewsImages(Activity home) {
        // findViewById returns the first matching view, which is the first row's image wrapper;
        // full width means the large-images layout.
        return home.findViewById(R.id.news_list_imagewrapper).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
