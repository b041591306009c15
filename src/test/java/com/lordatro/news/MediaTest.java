/*
 * These tests check media in the news list: gallery rows open a paged image viewer, and video rows
 * play inside the app or open outside it. Every test starts on the News tab of a served team, and
 * rows are taken by their position in the list. The gallery test saves an image through a long
 * press and its action mode. It pages to an image that has not loaded yet and recreates the
 * activity, checking that the caption survives.
 */
package com.lordatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.lordatro.AndroidSystem;
import com.lordatro.android.VideoPlayerActivity;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.GalleryActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 and 21: galleries, videos and saving an image. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private AndroidSystem system;

    /**
     * Runs before each test so that system.row refers to rows of the News list.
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

    @Test
    public void aGalleryRowPagesItsImagesWithCaptionsAndALongPressSavesTheImage() {
        // row(1) is the second row of the News list.
        Activity gallery = system.click(system.row(1)); // fj-n2
        assertTrue(gallery instanceof GalleryActivity);
        // The counter shows the current image out of the gallery's three.
        assertTrue(system.screen().contains("1/3"));
        assertTrue(system.screen().contains("Fans before kick-off"));

        View image = gallery.findViewById(R.id.fragment_image_imageView);
        assertTrue(image.performLongClick());
        // Settling lets the action mode started by the long press show its buttons.
        system.settle();
        ArrayList<View> save = new ArrayList<>();
        // The save action is found by its content description, since action items may show as
        // icons without text.
        gallery.getWindow().getDecorView().findViewsWithText(save, gallery.getString(R.string.actionMode_saveImage),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        system.click(save.get(0));
        assertEquals(gallery.getString(R.string.actionMode_saveImage_success), ShadowToast.getTextOfLatestToast());

        ViewPager pager = gallery.findViewById(R.id.content_pager);
        // Paging straight to index 2 stands in for swipes to the third and last image.
        pager.setCurrentItem(2); // swiped to the last image
        // For a page the pager already holds, instantiateItem returns that page's existing
        // fragment, so its spinner can be read.
        View spinner = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.fragment_image_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility()); // until the image arrives
        system.settle();
        // Once the image has loaded, the spinner is removed from the layout.
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(system.screen().contains("3/3"));
        assertTrue(system.screen().contains("The team thanks the supporters"));

        // Recreating the activity is what a screen rotation does to it.
        gallery.recreate(); // the screen turned: the pages the system recreates keep their image and caption
        system.settle();
        assertTrue(system.screen().toString(), system.screen().contains("The team thanks the supporters"));
    }

    @Test
    public void aVideoRowPlaysInTheAppAndYoutubeOrExternalVideosOpenOutside() {
        // row(3) is the fourth row of the News list.
        Activity player = system.click(system.row(3)); // fj-n3, an mp4
        assertTrue(player instanceof VideoPlayerActivity);
        assertEquals(system.base() + "/video/derby-goals.mp4",
                shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString());
        system.back();

        system.click(system.row(4)); // fj-n4, youtube.com
        // The in-app player sent nothing outside, so the first outside intent belongs to this row
        // and the second to the next one.
        assertEquals("http://m.youtube.com/watch?v=fjordby0001", system.outside.get(0).getDataString());
        system.click(system.row(5)); // fj-n5, externalVideo
        assertEquals("https://league-tv.example/highlights/fjordby-nordvik", system.outside.get(1).getDataString());
    }
}
