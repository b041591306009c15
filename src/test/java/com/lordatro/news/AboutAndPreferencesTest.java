package com.lordatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.lordatro.AndroidSystem;
import com.lordatro.android.core.AboutActivity;
import com.lordatro.android.core.DeviceUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory;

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
    public void nightModeAppliesAtOnceLargeImagesSwitchReachesTheNewsAndFeedbackMails() throws Exception {
        system = new AndroidSystem().serve();
        Activity home = system.pickTeam("Fjordby FK");
        assertTrue(largeNewsImages(home));

        system.menu("Settings");
        system.clickText("Large images");
        system.clickText("Dark theme");
        Activity preferences = system.clickText("On");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, preferences.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        system.clickText("Send feedback");
        Intent mail = system.outside.get(system.outside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@apps.example", mail.getData().getSchemeSpecificPart());

        // The home screen, rebuilt in the dark theme, shows the news with small images.
        assertFalse(largeNewsImages(system.back()));
    }

    /** Whether the news tab's first row shows its image across the row (the large-images layout). */
    private static boolean largeNewsImages(Activity home) {
        return home.findViewById(R.id.news_list_imagewrapper).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
