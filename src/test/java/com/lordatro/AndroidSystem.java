package com.lordatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import androidx.appcompat.app.AppCompatDelegate;

import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory;
import com.lordatro.news.shared.domain.Team;
import com.lordatro.news.shared.domain.TeamProvider;
import com.lordatro.news.shared.util.AsyncResponse;

import stubs.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Android system's part for the app under Robolectric: starts the stand-in content
 * server, points the teams setting at it, starts each activity the app asks for, runs the main
 * looper while background work settles, and finishes what the app finishes.
 */
public class AndroidSystem {

    /**
     * Relative to the directory the tests run in.
     */
    public static final File CONTENT = new File("stubs/server/content");
    /** The app makes its country's locale the default; each test starts from the machine's. */
    private static final Locale LOCALE = Locale.getDefault();

    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents the app sent outside itself (browser, mail, store, ...). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Activities in start order; the last one is on top.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private HttpServer mServer;

    public AndroidSystem() {
        // Statics are reset first, so nothing a previous test cached is seen by this one.
        resetStatics();
        // Robolectric's framework clock starts in 1970: the device gets the wall clock, in a time zone
        // where it is midday, so matches the server dates from now stay today's and tomorrow's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // For example, at 09:00 UTC the zone is GMT+03:00 and at 20:00 UTC it is GMT-08:00, both
        // noon; the offsets range from +12 to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // Until serve() is called, the teams setting points at a closed port of this machine.
        teamsUrl("http://127.0.0.1:9/teams.json");
    }

    /** Starts the stand-in server on a free port of 127.0.0.1 and points the teams setting at it. */
    public AndroidSystem serve() throws Exception {
        // Port 0 lets the system pick a free port; base() reads the one chosen.
        mServer = ContentServer.start(0, CONTENT);
        teamsUrl(base() + "/teams.json");
        return this;
    }

    public String base() {
        // Only after serve(); before that mServer is null.
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stopServer() {
        if (mServer != null) mServer.stop(0);
    }

    public void teamsUrl(String url) {
        // Written into the package's meta-data, which is where the app reads the teams url.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.lordatro.android.teams.url", url);
    }

    /** Stores a team of the server's list as the favourite, as the team picker's Done does. */
    public Activity pickTeam(final String name) {
        final List<Team> found = new ArrayList<>();
        // The list arrives while settle() runs the looper, not during this call.
        TeamProvider.teams(app, new AsyncResponse<List<Team>, String>() {
            @Override
            public void onResponse(List<Team> teams) {
                for (Team team : teams) {
                    if (team.getName().equals(name)) found.add(team);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        settle();
        // found.get(0) throws when no team has this name; every team with that name is stored as a
        // favourite.
        com.lordatro.android.news.Team.store(app, found.get(0), found);
        return settle();
    }

    /** Fjordby FK's home screen from the stand-in server, on the tab with this label; returns its page. */
    public View homeTab(String label) throws Exception {
        serve();
        pickTeam("Fjordby FK");
        clickText(label);
        return page();
    }

    /** Starts an activity as the launcher or am start would, and follows the app until it settles. */
    public Activity start(Class<? extends Activity> activity) {
        return start(new Intent(app, activity));
    }

    public Activity start(Intent intent) {
        open(intent);
        return settle();
    }

    public Activity top() {
        // Null when no activity is open.
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** Closes every activity, as when the user leaves the app's task. */
    public void closeAll() {
        while (!mStack.isEmpty()) {
            // Newest first, the order in which a task is torn down.
            mStack.remove(mStack.size() - 1).pause().stop().destroy();
        }
    }

    /**
     * Ends the app's process, as the system does when the user leaves it: its screens, statics and
     * the configuration its screens put on the app's resources go, its data stays.
     */
    public void endProcess() {
        closeAll();
        resetStatics();
        // The qualifiers go back to day, undoing any night mode a screen put on the app's
        // resources.
        RuntimeEnvironment.setQualifiers("+notnight");
    }

    public Activity back() {
        // top() must not be null here.
        top().onBackPressed();
        return settle();
    }

    public Activity click(View view) {
        view.performClick();
        return settle();
    }

    /** Runs the main looper, starting and finishing activities, until nothing happens for two and a half seconds. */
    public Activity settle() {
        // 50 quiet rounds of 50 ms each make 2.5 s; 600 rounds cap a busy app at about 30 s of
        // sleeping.
        for (int quiet = 0, round = 0; quiet < 50 && round < 600; round++) {
            // Checked before idling, so work already queued counts as activity.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric hands the started intents back newest first; they open in start order.
            List<Intent> started = new ArrayList<>();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                started.add(0, next);
            }
            for (Intent next : started) {
                open(next);
                busy = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(mStack)) {
                if (controller.get().isFinishing()) {
                    // Only the departure of the top activity resumes the one below; finishing a
                    // covered activity leaves the top as it is.
                    boolean wasTop = controller.get() == top();
                    mStack.remove(controller);
                    controller.pause().stop().destroy();
                    if (wasTop && !mStack.isEmpty()) {
                        mStack.get(mStack.size() - 1).restart().resume();
                    }
                    busy = true;
                }
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                // Real time for background threads, which the looper's clock does not drive.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return top();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // Implicit intents and other apps' activities are only recorded, never started.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // CLEAR_TASK destroys every open activity; otherwise only the top one is paused and
        // stopped beneath the new one.
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(mStack)) {
            if (clearTask) {
                mStack.remove(controller);
                controller.pause().stop().destroy();
            } else if (controller.get() == top()) {
                controller.pause().stop();
            }
        }
        // setup runs create through resume; the new activity's window is given focus, as the front
        // window would have.
        mStack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
    }

    /** The first shown view of a type in a view tree, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        // isShown also checks the ancestors, so a hidden view hides its whole subtree.
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        collect(view, result);
        return result;
    }

    private static void collect(View view, List<String> result) {
        if (!view.isShown()) return;
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }

    /** The texts of the screen on top: the activity's window and the dialogs and popups over it. */
    public List<String> screen() {
        List<String> result = new ArrayList<>();
        boolean above = false;
        for (View root : windows()) {
            // Windows below the top activity's window, such as an earlier screen, are left out.
            above |= root == top().getWindow().getDecorView();
            if (above) result.addAll(texts(root));
        }
        return result;
    }

    /** Every window's root view, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // Reflection is used because WindowManagerGlobal and its mViews list are not public
            // API.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field roots = global.getDeclaredField("mViews");
            roots.setAccessible(true);
            // Copied, so windows that open while the caller iterates do not change the list.
            return new ArrayList<>((List<View>) roots.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top screen drawn as the display shows it. */
    public Bitmap drawn() {
        View root = top().getWindow().getDecorView();
        // Before layout the width or height is 0, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File screenshot(File file) throws Exception {
        Bitmap bitmap = drawn();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Robolectric keeps one class loader for all tests, so the app's caches are reset here. */
    private static void resetStatics() {
        // Each name has to exist in its class, or the reset throws.
        reset("com.lordatro.news.shared.domain.TeamProvider", "sAvailableTeams", "sFavorite", "sFavorites");
        reset("com.lordatro.android.news.Team", "mCurrentTeam");
        reset("com.lordatro.android.news.common.network.volley.VolleyClient", "mInstance");
        reset("com.lordatro.android.core.FeatureUtils", "sHideFeatures");
        reset("com.lordatro.android.core.DeviceUtils", "sDeviceId");
        reset("com.lordatro.android.team.util.ViewUtils", "mCachedLocale");
        Locale.setDefault(LOCALE);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        RootResourceRecyclerViewHolderBindingFactory.reset();
        ((AtomicLong) field("com.lordatro.android.news.fragment.root.RootResourceFragment", "mLastMessage")).set(0);
        com.lordatro.android.team.ResourceCache.flush();
    }

    private static void reset(String type, String... fields) {
        for (String name : fields) {
            try {
                Field field = Class.forName(type).getDeclaredField(name);
                field.setAccessible(true);
                // Set to null, so each cache is rebuilt on its next use.
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object field(String type, String name) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the shown view with this text on the top screen (dialogs and popups first), as a user would:
     * a row of a list (a popup, a menu, a dialog's choices) through its list, else its nearest clickable view.
     */
    public Activity clickText(String text) {
        List<View> roots = windows();
        // Top window first, so a dialog's text wins over the same text beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = withText(roots.get(i), text);
            for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                // Rows are clicked through their list, because only the list calls its item
                // listener.
                if (view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return settle();
                }
                if (view.isClickable()) {
                    view.performClick();
                    return settle();
                }
            }
            // Windows below the top activity are not searched.
            if (roots.get(i) == top().getWindow().getDecorView()) break;
        }
        throw new AssertionError("Nothing shown reads " + text + ": " + screen());
    }

    public static View withText(View view, String text) {
        if (!view.isShown()) return null;
        // The whole text has to match exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Types into the top screen's first text field, as a user would. */
    public Activity type(String text) {
        android.widget.EditText field = first(top().getWindow().getDecorView(), android.widget.EditText.class);
        // Focus comes first, as a tap on the field would give it.
        field.requestFocus();
        field.append(text);
        return settle();
    }

    /** Opens the top screen's options menu (the toolbar's overflow) and taps these entries in turn, a submenu's after its parent's. */
    public Activity menu(String... entries) {
        // Throws when the top screen shows no toolbar.
        first(top().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class).showOverflowMenu();
        settle();
        // Each entry is looked for only after the previous tap has settled, so a submenu's entry
        // is found once it shows.
        for (String entry : entries) clickText(entry);
        return top();
    }

    /**
     * Draws the top screen's frames for a second, as the display would, so animations that move on
     * while drawn (a drawer sliding in or out) finish.
     */
    public Activity frames() {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each make about a second of looper time.
        for (int i = 0; i < 60; i++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return settle();
    }

    /** The page the top screen's pager (R.id.pager) shows: the home screen's tab, or a details screen's item. */
    public View page() {
        androidx.viewpager.widget.ViewPager pager = top().findViewById(com.lordatro.android.news.common.R.id.pager);
        // instantiateItem returns the fragment already made for the current page rather than a new
        // one.
        return ((android.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps the nearest clickable view around the shown text inside one view (e.g. a row of a page). */
    public Activity clickText(View within, String text) {
        for (View view = withText(within, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) return click(view);
        }
        throw new AssertionError("Nothing shown reads " + text + ": " + texts(within));
    }

    /** The row at this position of the list on the page the top screen shows, scrolled into view as a user would. */
    public View row(int position) {
        androidx.recyclerview.widget.RecyclerView list = first(page(), androidx.recyclerview.widget.RecyclerView.class);
        // Scrolled first, because findViewHolderForAdapterPosition gives null for a row that is
        // not laid out.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
