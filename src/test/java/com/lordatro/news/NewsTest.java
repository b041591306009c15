package com.lordatro.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordatro.AndroidSystem;
import com.lordatro.android.common.widget.recyclerview.adapter.ListAdapter;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.DetailsActivity;
import com.lordatro.android.news.fragment.root.RecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 6 and 7: the news tab and the article screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the options menu's popup shows only with native graphics
public class NewsTest {

    private AndroidSystem system;

    /**
     * Runs before each test, so every test starts on the News tab with the list as served.
     */
    @Before
    public void openNewsTab() throws Exception {
        system = new AndroidSystem();
        system.homeTab("News");
    }

    @After
    public void stopServer() {
        system.stopServer();
    }

    /**
     * The ids come from the adapter's JSON items, not from drawn views; optString gives "" for an
     * item without an id.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        RecyclerView list = AndroidSystem.first(system.page(), RecyclerView.class);
        for (Object row : ((ListAdapter<?, ?>) list.getAdapter()).getContent()) ids.add(((JSONObject) row).optString("id"));
        return ids;
    }

    @Test
    public void newsRowsCarrySponsoredRowsAndTheRowPopupHidesASource() {
        // The sponsored and affiliate items sit among the news rows in the order the list holds
        // them.
        assertEquals(asList("fj-n1", "fj-n2", "fj-s1", "fj-n3", "fj-n4", "fj-n5", "fj-s2", "fj-n6", "fj-n7", "fj-a1",
                "fj-n8", "fj-n9", "fj-n10", "fj-n11"), ids());
        // row(10) is the eleventh row in the list above.
        assertEquals(View.GONE, system.row(10).findViewById(R.id.news_list_options).getVisibility()); // fj-n8: popup off

        system.click(system.row(0).findViewById(R.id.news_list_options));
        // The popup names the row's source in its hide option.
        assertTrue(system.screen().contains("Stop showing news from Fjordby Posten"));
        system.clickText("Hide source");
        assertFalse(ids().contains("fj-n1"));
        // A row of the same source further down the list goes as well.
        assertFalse(ids().contains("fj-n10")); // the source's other rows go at once
        // A row from another source stays, appearing exactly once after the list changes.
        assertEquals(1, ids().stream().filter("fj-n2"::equals).count());
    }

    @Test
    public void redrawingTheScrolledNewsKeepsItsScrollPosition() {
        RecyclerView list = AndroidSystem.first(system.page(), RecyclerView.class);
        // Asking for the last row scrolls the list down to it.
        system.row(13);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        ViewPager pager = system.top().findViewById(R.id.pager);
        ((RecyclerViewFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).invalidateViews();
        system.settle();
        // The list must really have scrolled, or keeping position 0 would prove nothing.
        assertTrue(first > 0);
        assertEquals(first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aRowOpensItsArticlePagedThroughTheNewsAndOpenInBrowserSendsItsUrl() {
        Activity article = system.click(system.row(0));
        assertTrue(article instanceof DetailsActivity);
        // The article HTML is the last data loaded into the page's web view.
        String html = html(); // the template with the article at its <!--body -->
        for (String part : asList("<!DOCTYPE html>", "<div id=\"article\"><script", "image(\"top-image\", \"" + system.base() + "/images/news/n1.png",
                ">Fjordby FK beat Nordvik IL 3-1 in the coastal derby</h1>", "source('Fjordby Posten');", "author('Ingrid Dahl');",
                ">Fjordby FK climbed to second place after a deserved derby win.</p><p>Lars Vik opened"))
            assertTrue(html, html.contains(part));

        ((ViewPager) article.findViewById(R.id.pager)).setCurrentItem(1); // swiped on to the gallery item
        system.settle();
        assertTrue(html().contains("In pictures: derby day"));
        // The menu entry is looked up by its string resource, as it is labelled on screen.
        system.menu(article.getString(R.string.menu_openInBrowser));
        assertEquals("https://fjordbyfk.example/photos/derby", last().getDataString()); // its url: no realUrl
    }

    @Test
    public void anOpenInBrowserRowAsksAboutCopyrightOnceThenOpensTheBrowser() {
        // Read before any tap, so it can be checked both for the first tap and for the second.
        String warning = system.top().getString(R.string.copyright_warning);
        system.click(system.row(7)); // fj-n6
        assertTrue(system.screen().contains(warning));
        // While the warning shows, nothing has been sent out of the app yet.
        assertTrue(system.outside.isEmpty());
        system.clickText("OK");
        assertEquals("https://fjord-radio.example/sport/ticket-sale", last().getDataString());

        system.click(system.row(7));
        // After one OK the warning is not shown again, and a second intent is sent at once.
        assertFalse(system.screen().contains(warning));
        assertEquals(2, system.outside.size());
    }

    private String html() {
        // The data of the latest loadDataWithBaseURL call on the page's first WebView.
        return shadowOf(AndroidSystem.first(system.page(), WebView.class)).getLastLoadDataWithBaseURL().data;
    }

    private android.content.Intent last() {
        // The most recent intent sent out of the app.
        return system.outside.get(system.outside.size() - 1);
    }
}
