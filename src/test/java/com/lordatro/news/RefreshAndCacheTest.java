package com.lordatro.news;

import static com.lordatro.AndroidSystem.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.lordatro.AndroidSystem;
import com.lordatro.android.core.AboutActivity;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.root.RootResourceFragment;
import com.lordatro.news.module.bootstrap.BootstrapActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshAndCacheTest {

    /**
     * Both texts must match the app's messages character for character.
     */
    private static final String NO_INTERNET = "It seems like the there is a problem with your Internet connection. Please try again later";
    private static final String NO_SERVER = "Unable to connect to the server. Please try again later.";

    private AndroidSystem system;
    /**
     * A server started by the test itself; only some tests set it, hence the null check in
     * teardown.
     */
    private HttpServer back;
    private int port;

    @After
    public void stopServer() {
        system.stopServer();
        if (back != null) back.stop(0);
    }

    /** Fjordby FK's cached lists on disk, after it was picked with the server up; the server then goes down. */
    private File[] pickThenServerDown() throws Exception {
        system = new AndroidSystem().serve();
        port = Integer.parseInt(system.base().replaceAll(".*:", ""));
        Activity home = system.pickTeam("Fjordby FK");
        system.stopServer();
        system.closeAll();
        // listFiles gives null if the resources directory does not exist.
        return new File(Team.getTeam(home).getCacheDirectory(home), "resources").listFiles();
    }

    /** A new process of the app, on the same app data, started from the launcher. */
    private Activity restart() {
        // No serve(): the new process finds no server.
        system = new AndroidSystem();
        return system.start(BootstrapActivity.class);
    }

    @Test
    public void withTheServerDownAndNothingCachedTabsShowLoadingThenEmptyAndAPullAMessageUntilTheServerIsBack() throws Exception {
        // The user cleared the app's cache.
        for (File cached : pickThenServerDown()) assertTrue(cached.delete());
        Activity home = restart();
        View page = system.page();
        // The page's texts are exactly this one line.
        assertEquals("[Nothing to show right now]", texts(page).toString());

        // Five minutes on, a message may show again; Robolectric's display, unless paused, runs an
        // animation through to its end at once, and the snackbar with it.
        Field guard = RootResourceFragment.class.getDeclaredField("mLastMessage");
        guard.setAccessible(true);
        ((AtomicLong) guard.get(null)).set(0);
        // Paused, the snackbar stays on screen long enough for shows() to see it.
        ShadowChoreographer.setPaused(true);
        pull(page);
        // Either message passes.
        assertTrue(system.screen().toString(), shows(NO_INTERNET, NO_SERVER));
        // Unpaused, the settle runs the held animations out.
        ShadowChoreographer.setPaused(false);
        system.settle();

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).view.performClick();
        View live = system.page();
        // A progress bar shows before the looper runs the load.
        assertNotNull(AndroidSystem.first(live, ProgressBar.class));
        system.settle();
        assertEquals("[No matches right now]", texts(live).toString());

        // Same port as before, so the app's base URL reaches the new server.
        back = ContentServer.start(port, AndroidSystem.CONTENT);
        pull(live);
        system.settle();
        assertTrue(texts(live).contains("Bjerkely BK"));
        assertFalse(AndroidSystem.first(live, SwipeRefreshLayout.class).isRefreshing());
    }

    @Test
    public void contentFetchedOnceShowsFromTheDiskCacheAfterARestartWithTheServerDown() throws Exception {
        // An hour later: every list but the squad has expired, so the app asks the (down) server first.
        for (File cached : pickThenServerDown()) cached.setLastModified(cached.lastModified() - TimeUnit.HOURS.toMillis(1));
        restart();

        assertTrue(texts(system.page()).contains("Founded"));
        system.clickText("Fixtures");
        assertEquals("Vestmo FK", texts(system.page()).get(0));
    }

    @Test
    public void aNewsRefreshOfOnlyAHiddenSourceShowsNoContentAndTheNextRefreshBringsTheRowsBack() throws Exception {
        system = new AndroidSystem();
        // The hidden source is stored in preferences before the team is picked; mode 0 is
        // MODE_PRIVATE.
        system.app.getSharedPreferences("settings", 0).edit().putStringSet("filter", Collections.singleton("Fjordby Posten")).commit();
        Path feed = editableContent().resolve("feeds/fjordby/news.json");
        // The original bytes are kept so the feed can be restored below.
        byte[] news = Files.readAllBytes(feed);
        system.pickTeam("Fjordby FK");
        system.clickText("News");
        View page = system.page();
        assertTrue(texts(page).contains("In pictures: derby day at Fjordby Arena"));

        // A feed whose only item comes from the hidden source.
        Files.write(feed, "{\"news\": [{\"id\": \"fj-n12\", \"title\": \"Derby tickets\", \"source\": \"Fjordby Posten\"}]}".getBytes(StandardCharsets.UTF_8));
        pull(page);
        system.settle();
        assertEquals("[Nothing to show right now]", texts(page).toString());

        Files.write(feed, news);
        pull(page);
        system.settle();
        assertTrue(texts(page).contains("In pictures: derby day at Fjordby Arena"));
    }

    @Test
    @Config(instrumentedPackages = "com.lordatro") // the app reads the device clock, which the test moves on
    public void aRowTappedAfterARefreshRemovedAnEntryAboveItOpensItsOwnEntry() throws Exception {
        system = new AndroidSystem();
        Path feed = editableContent().resolve("feeds/fjordby/news.json");
        system.pickTeam("Fjordby FK");
        system.clickText("News");
        // This view is kept and tapped later without being looked up again.
        View row = system.row(12); // fj-n10
        String news = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8);
        // (?s) lets . span lines; the lazy match runs from fj-n2's opening brace up to fj-n3's,
        // which $1 puts back. It needs fj-n2 directly before fj-n3, each object starting with
        // "id": and that spacing.
        Files.write(feed, news.replaceFirst("(?s)\\{\\s*\"id\": \"fj-n2\".*?(\\{\\s*\"id\": \"fj-n3\")", "$1").getBytes(StandardCharsets.UTF_8)); // fj-n2 goes

        // Twenty minutes on, the list refreshes when home comes back from the about screen; the row is not bound again.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(20));
        system.start(AboutActivity.class);
        system.back();
        // The stale row must still open fj-n10, not the entry that moved into its position.
        system.click(row.findViewById(R.id.entry_cardView));
        String html = shadowOf(AndroidSystem.first(system.page(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("goal of the month</h1>"));
    }

    /** Serves a copy of the stand-in content that the test may edit, and returns the copy. */
    private Path editableContent() throws Exception {
        Path content = AndroidSystem.CONTENT.toPath(), copy = Files.createTempDirectory("content");
        try (Stream<Path> files = Files.walk(content)) {
            // Files.walk gives each directory before its contents, so the copy of a directory
            // exists before its files are copied in; the root is skipped because copy already
            // exists.
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.equals(content)) Files.copy(file, copy.resolve(content.relativize(file).toString()));
            }
        }
        // Port 0 lets the system choose a free port.
        back = ContentServer.start(0, copy.toFile());
        // The app reads teams from the copy; both callers call this before pickTeam.
        system.teamsUrl("http://127.0.0.1:" + back.getAddress().getPort() + "/teams.json");
        return copy;
    }

    /** Runs the main looper until the screen shows one of the texts. */
    private boolean shows(String... texts) throws Exception {
        // At most 100 rounds of 50 ms on the main looper, with a real 50 ms sleep each, about five
        // seconds of real time; the sleep gives background work time to post its result.
        for (int i = 0; i < 100; i++) {
            for (String text : texts) if (system.screen().contains(text)) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Pulls the page down as a finger does. Robolectric runs the spinner's view animation but never
     * tells the view it ended (a drawn frame does), so that call is made here.
     */
    private void pull(View page) throws Exception {
        SwipeRefreshLayout layout = AndroidSystem.first(page, SwipeRefreshLayout.class);
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Seventeen events 50 px apart: DOWN at y 0, MOVE up to 750, UP at 800, each stamped y ms
        // after the first.
        for (int y = 0; y <= 800; y += 50) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 800 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, action, x, y, 0));
        }
        // The release past the trigger distance must have started a refresh.
        assertTrue(layout.isRefreshing());
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        // onAnimationEnd is protected in View, so it is called through reflection on the private
        // spinner view.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(layout));
    }
}
