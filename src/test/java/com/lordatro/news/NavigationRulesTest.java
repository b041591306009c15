package com.lordatro.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lordatro.android.news.NavigationUtil;
import com.lordatro.android.news.Resource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** NavigationUtil's rules: which kind a news item is, and where a youtube video opens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {

    /**
     * A bare activity; getIntentFor needs only a host to build intents against.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent open(String item) throws Exception {
        // NEWS_ITEM is the caller's resource, which the detail screen receives as the "resource"
        // extra.
        return NavigationUtil.getIntentFor(new JSONObject(item), Resource.NEWS_ITEM, host);
    }

    private String target(String item) throws Exception {
        Intent intent = open(item);
        // An explicit intent yields its simple class name, with everything up to the last dot
        // stripped, so ...activity.GalleryActivity gives GalleryActivity. An implicit one yields
        // its data URI.
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void newsItemKinds() throws Exception {
        // a body-less gallery wins over sponsored; the detail screen gets the caller's resource
        String gallery = "{id: g, body: '', gallery: [], sponsored: true, url: 'https://ad.example'}";
        assertEquals("GalleryActivity", target(gallery));
        assertEquals("NEWS_ITEM", open(gallery).getStringExtra("resource"));
        // With a body, a sponsored item opens its url outside.
        assertEquals("https://ad.example", target("{body: 'b', gallery: [], sponsored: true, url: 'https://ad.example'}"));
        assertEquals("https://bet.example", target("{affiliate: true, link: 'https://bet.example'}"));
        // a body-less item is a video only with a video or externalVideo URL; with a body it is an article
        assertEquals("DetailsActivity", target("{id: n, body: ''}"));
        assertEquals("DetailsActivity", target("{id: n, body: 'b', video: 'https://v.example/a.mp4'}"));
    }

    @Test
    public void youtubeEmbedLinksOpenTheMobileWatchPageOutside() throws Exception {
        // Host with or without www and a query string all map to the same http watch URL.
        assertEquals("http://m.youtube.com/watch?v=abc", target("{video: 'https://www.youtube.com/v/abc?version=3'}"));
        assertEquals("http://m.youtube.com/watch?v=abc", target("{video: 'https://youtube.com/v/abc'}"));
    }
}
