/*
 * The app-level tests serve content, pick a team, close everything and relaunch, so the home
 * screen uses the ads configuration fetched on the first launch; they then settle repeatedly until
 * the banner area reaches the expected state. The other tests build BackoffProvider,
 * RefreshIterator, BannerFactory, BannerSupport and StreamSupport directly on a bare Activity and
 * drive them by hand. waitFor bounds the settling at ten rounds. deviceId clears a private static
 * cache through reflection so that a device id written into the preferences is read again. The
 * shared field stays null in tests that never need a system, and the @After method allows for
 * that.
 */
package com.lordatro.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.AndroidSystem;
import com.lordatro.android.adsupport.AdSupport;
import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;
import com.lordatro.android.adsupport.BackoffProvider;
import com.lordatro.android.adsupport.banner.BannerFactory;
import com.lordatro.android.adsupport.banner.BannerProvider;
import com.lordatro.android.adsupport.banner.BannerSupport;
import com.lordatro.android.adsupport.stream.StreamFactory;
import com.lordatro.android.adsupport.stream.StreamSupport;
import com.lordatro.android.core.DeviceUtils;
import com.lordatro.android.core.state.State;
import com.lordatro.android.news.common.R;
import com.lordatro.news.module.bootstrap.BootstrapActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: banner ads; and the rules they rest on: the rotation's backoff, premium devices, consent. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Null in tests that build no AndroidSystem, such as the backoff test and the disabled-banner
     * test.
     */
    private AndroidSystem system;

    @After
    public void stopServer() throws Exception {
        // Skips teardown when the test never created a system.
        if (system == null) return;
        system.closeAll();
        system.stopServer();
    }

    @Test
    public void bannerAreaRotatesDebugAndAffiliateAfterAdmobFails() throws Exception {
        // The banner area of a relaunched home screen, which has the cached ads configuration.
        ViewGroup banner = homeWithAdsConfigured().findViewById(R.id.activity_advertisement_banner);
        // Admob comes first; its stand-in never fills, so the debug banner is tried next.
        waitFor(banner, b -> AndroidSystem.texts(b).toString().contains("This is a test ad"));
        // The area is shown once an ad fills it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The rotation moves on to the affiliate banner, the one with a network image.
        waitFor(banner, b -> AndroidSystem.first(b, NetworkImageView.class) != null);
        // Its click opens a link outside the app, recorded as the first outside intent.
        system.click(AndroidSystem.first(banner, NetworkImageView.class));
        assertEquals("https://odds-partner.example/welcome?src=banner", system.outside.get(0).getDataString());
    }

    @Test
    public void withoutConsentGatheringAdsShowButAPremiumDeviceGetsNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the consent flag in the package's metadata to false lets ads load without
        // consent being gathered first.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("com.lordatro.android.consent.enabled", false);
        ViewGroup banner = homeWithAdsConfigured().findViewById(R.id.activity_advertisement_banner);
        // Any child in the area means an ad was added.
        waitFor(banner, b -> b.getChildCount() > 0);
        system.closeAll();

        // A device whose id (kept by the app in its preferences) is in the "ads" premium list.
        system.app.getSharedPreferences("com.lordatro.android.core.device", Context.MODE_PRIVATE).edit()
                .putString("deviceId", "a-premium-device").commit();
        // Clears the cached id, so the id just written to the preferences is what the app reads
        // next.
        deviceId(null);
        banner = system.start(BootstrapActivity.class).findViewById(R.id.activity_advertisement_banner);
        // Two rounds of settling give the launch time to finish its pending work before the area
        // is checked.
        system.settle();
        system.settle();
        // A premium device gets no banner: the area is hidden and stays empty.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void aFailedProviderIsSkippedFiveTimesWhileTheRotationCyclesThroughTheProviders() {
        // calls counts every time the inner provider is actually asked; fills switches its answer
        // between failure and success.
        final List<String> calls = new ArrayList<>();
        final boolean[] fills = {false};
        BackoffProvider<String> provider = new BackoffProvider<>((activity, callback) -> {
            calls.add("asked");
            if (fills[0]) callback.onSuccess("ad");
            else callback.onFailure("no fill", null);
        });
        final List<String> results = new ArrayList<>();
        AdvertisementProvider.AdvertisementListener<String> listener = new AdvertisementProvider.AdvertisementListener<String>() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFailure(String reason, Throwable exception) {
                results.add("failed");
            }
        };
        // Only the first of these six requests reaches the inner provider and fails; the next five
        // are skipped yet still reported to the listener as failures.
        for (int i = 0; i < 6; i++) provider.create(null, listener);
        assertEquals(1, calls.size());
        fills[0] = true;
        // The seventh request is passed on again and fills, and so is the eighth, so calls reaches
        // 3: a success does not start a new skip period.
        provider.create(null, listener);
        provider.create(null, listener);
        assertEquals(3, calls.size());
        assertEquals(asList("failed", "failed", "failed", "failed", "failed", "failed", "ad", "ad"), results);

        // The single list slot is reread by elements() on each step, so replacing it mid-test
        // changes what the rotation offers.
        final List<List<String>> configured = new ArrayList<>(Collections.singletonList(asList("admob", "debug")));
        AdSupport.RefreshIterator<String> rotation = new AdSupport.RefreshIterator<String>() {
            @Override
            protected List<String> elements() {
                return configured.get(0);
            }
        };
        // After the last element the rotation starts over from the first.
        assertEquals(asList("admob", "debug", "admob"), asList(rotation.next(), rotation.next(), rotation.next()));
        // Once the configuration offers none (a premium device), the rotation ends after the current pass.
        configured.set(0, Collections.emptyList());
        // With the list now empty, the pass in progress still yields its remaining element, then
        // the rotation returns null and reports nothing more.
        assertEquals("debug", rotation.next());
        assertNull(rotation.next());
        assertFalse(rotation.hasNext());
    }

    @Test
    public void anAffiliateBannerPausedAndResumedBeforeItsImageCameStillLoadsIt() throws Exception {
        system = new AndroidSystem().serve();
        // A bare Activity is enough, since the banner is built by its factory rather than by an
        // app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner image is fetched from the content server, so the server must be running.
        String image = system.base() + "/images/banners/320x50.png";
        final List<Advertisement> ads = new ArrayList<>();
        BannerFactory.imageAffiliate(image, image, image, "https://odds-partner.example/").create(activity, new AdvertisementProvider.AdvertisementListener<Advertisement>() {
            @Override
            public void onSuccess(Advertisement result) {
                ads.add(result);
            }

            @Override
            public void onFailure(String reason, Throwable exception) {
            }
        });
        // Lets the factory deliver the ad before it is paused.
        system.settle();
        ads.get(0).pause();
        ads.get(0).resume();
        // The view is attached only after the pause and resume, and the following settle lets the
        // pending image request complete.
        activity.setContentView(ads.get(0).view());
        system.settle();
        NetworkImageView banner = AndroidSystem.first(ads.get(0).view(), NetworkImageView.class);
        // The image counts as loaded only if the drawable is a bitmap drawable that holds a
        // bitmap.
        assertTrue(banner.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
    }

    @Test
    public void aDisabledBannerReservesNoSpaceWhenTheScreenTurns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.activity_advertisement_banner);
        activity.setContentView(area);
        // Disabled and given no providers, the banner support receives a configuration change, as
        // when the screen turns.
        BannerSupport.BannerSupportBuilder.createBuilder(activity, R.id.activity_advertisement_banner, Collections.<BannerProvider>emptyIterator())
                .enable(false).build().stateChanged(State.configurationChanged);
        assertEquals(0, area.getMinimumHeight());
    }

    @Test
    public void streamAdsTakeTheirPlacesAmongTheRowsOfEachListTheyAreAddedTo() {
        // The system is used only for settling here; no content server is started.
        system = new AndroidSystem();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Ads go to merged positions 2, 3 and 5.
        StreamSupport ads = StreamSupport.StreamSupportBuilder.createBuilder(activity, Collections.singletonList(StreamFactory.debug(3)).iterator())
                .adPlacements(asList(2, 3, 5)).build();
        // Resuming starts loading the ads; settling lets them arrive before any list is built.
        ads.onResume();
        system.settle();
        // Two lists of the screen with the same ads, as two tabs' lists: the second shows them.
        LinearLayout lists = new LinearLayout(activity);
        activity.setContentView(lists);
        RecyclerView list = null;
        // Both lists are wrapped by the same StreamSupport; after the loop, list refers to the
        // second one, which is the list checked.
        for (int i = 0; i < 2; i++) {
            list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(ads.addStreamAds(rows(8)));
            lists.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            system.settle();
        }
        List<String> texts = AndroidSystem.texts(list);
        // The ads are destroyed before the assertions run, so they are released even when a check
        // fails.
        ads.onDestroy();
        // With eight rows and ads at 2, 3 and 5, the merged order is row 0, row 1, ad, ad, row 2,
        // ad, row 3, row 4, so rows 0 to 4 sit at indexes 0, 1, 4, 6 and 7.
        assertEquals(asList("row 0", "row 1", "row 2", "row 3", "row 4"), asList(texts.get(0), texts.get(1), texts.get(4), texts.get(6), texts.get(7)));
        assertTrue(texts.get(2) + texts.get(3) + texts.get(5), texts.get(2).startsWith("This is a test ad") && texts.get(3).startsWith("This is a test ad")
                && texts.get(5).startsWith("This is a test ad"));
    }

    /**
     * A plain adapter of count text rows labelled by position, standing in for a tab's news list.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /** The home screen on a second launch, with the "ads" configuration the first one cached. */
    private Activity homeWithAdsConfigured() throws Exception {
        // The first launch fetches and caches the ads configuration; closing everything and
        // starting again makes the home screen read it.
        system = new AndroidSystem().serve();
        system.pickTeam("Fjordby FK");
        system.closeAll();
        return system.start(BootstrapActivity.class);
    }

    private void waitFor(ViewGroup banner, Predicate<ViewGroup> shown) {
        // Settles at most ten times and stops as soon as the predicate holds; the assertion fails
        // if it never does.
        for (int i = 0; i < 10 && !shown.test(banner); i++) system.settle();
        assertTrue(shown.test(banner));
    }

    private static void deviceId(String id) throws Exception {
        // The field is private and static, so reflection is used; passing null resets the cached
        // id for the whole class.
        Field field = DeviceUtils.class.getDeclaredField("sDeviceId");
        field.setAccessible(true);
        field.set(null, id);
    }
}
