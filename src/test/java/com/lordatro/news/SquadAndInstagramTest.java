/*
 * Robolectric tests drive the app through AndroidSystem to check the Instagram and squad home
 * tabs: the texts each list shows, the page a row opens, and how a reused list row treats its
 * picture when bound again. Most tests get a fresh system from tab(), which also opens the named
 * tab; the last test builds its own served system and binds a squad row by hand. The system each
 * test builds is stopped after it.
 */
package com.lordatro.news;

import static com.lordatro.AndroidSystem.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.AndroidSystem;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.fragment.details.SquadFragment;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBinding;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory;
import com.lordatro.android.team.ResourceCache;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquadAndInstagramTest {

    private AndroidSystem system;

    @After
    public void stopServer() {
        system.stopServer();
    }

    /**
     * Assigns the field before anything else uses it, so a test must call tab() before any other
     * call on system.
     */
    private View tab(String label) throws Exception {
        system = new AndroidSystem();
        return system.homeTab(label);
    }

    @Test
    public void instagramTabOpensAPostAsTheArticleTemplateWithItsEmbed() throws Exception {
        View instagram = tab("Instagram");

        // The Instagram list shows post titles in feed order.
        assertEquals(asList("Matchday at Fjordby Arena", "Recovery session", "New away kit"), texts(instagram));
        system.clickText(instagram, "Recovery session");
        // The post opens in a WebView, and the shadow returns the HTML last loaded with a base
        // URL, so the check sees exactly what the page received.
        String html = shadowOf(AndroidSystem.first(system.page(), WebView.class)).getLastLoadDataWithBaseURL().data;
        // The image address is built from system.base(), so it points back at the test server; the
        // post becomes a full-width image paragraph followed by its title as a paragraph.
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<div id=\"article\"><p><img src=\""
                + system.base() + "/images/gallery/g2.png\" width=\"100%\"></p><p>Recovery session</p></div>"));
    }

    @Test
    public void squadTabListsPlayersWithShirtAndPositionAndARowOpensThePlayer() throws Exception {
        View squad = tab("Squad");

        // Only the first eight texts are compared: two rows of four, each a shirt number with a
        // period, name, position and country.
        assertEquals(asList("1.", "Henrik Aas", "Goalkeeper", "Norway", "4.", "Petter Lund", "Defender", "Sweden"),
                texts(squad).subList(0, 8));
        // clickText finds the row by its text, so a player further down the list can be opened.
        system.clickText(squad, "Erik Holm");
        // A player page repeats the row's four texts, then this season's appearances, goals and
        // assists.
        assertEquals(asList("6.", "Erik Holm", "Midfielder", "Norway", "This season", "Appearances", "14", "Goals", "5",
                "Assists", "4"), texts(system.page()));

        system.top().recreate(); // the screen turned: the pages the system recreates keep their player
        // After settle, every restored SquadFragment must still show a non-empty player name,
        // which fails if a page comes back without its player.
        for (Fragment page : system.settle().getFragmentManager().getFragments()) {
            if (page instanceof SquadFragment) assertNotEquals("", ((TextView) page.getView().findViewById(R.id.squad_player_name)).getText());
        }
        system.back();
        // Row 7 counts from the list's top after going back; a staff member opens a page with a
        // role instead of season figures.
        system.click(system.row(7)); // a staff member, without player details
        assertEquals(asList("Staff", "Role", "Kit manager"), texts(system.page()));
    }

    @Test
    public void aReusedInstagramRowDropsThePictureForAPostWithoutOne() throws Exception {
        // The holder at adapter position 0 holds the first post, which has a picture, as the
        // assertion below confirms.
        RecyclerView list = AndroidSystem.first(tab("Instagram"), RecyclerView.class);
        RootResourceRecyclerViewHolderBinding row = (RootResourceRecyclerViewHolderBinding) list.findViewHolderForAdapterPosition(0);
        ImageView picture = row.itemView.findViewById(R.id.news_list_image);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // Binding the same holder again stands for a recycled row; the new post has no picture
        // field.
        row.onBind(new JSONObject("{\"id\": \"fj-i9\", \"title\": \"Club statement\"}"), ViewBinder.noop);
        // settle lets any pending image work finish, so the null bitmap below shows the old
        // picture was cleared and not left to reappear.
        system.settle();
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void aSquadRowReboundWhileAPhotoLoadsKeepsThePlaceholder() throws Exception {
        // serve() is used instead of tab() because the holder is built from the factory against
        // the home activity, not taken from a list.
        system = new AndroidSystem().serve();
        Activity home = system.pickTeam("Fjordby FK");
        RootResourceRecyclerViewHolderBinding row = RootResourceRecyclerViewHolderBindingFactory.createViewBinderFor(home, Resource.SQUAD);
        // The first cached squad entry starts a photo load that has not finished when the row is
        // bound again just below.
        row.onBind(ResourceCache.get(Resource.SQUAD, home).get(0), ViewBinder.noop); // Henrik Aas: his photo is not loaded yet
        row.onBind(new JSONObject("{\"id\": \"fj-p99\", \"title\": \"Trialist\"}"), ViewBinder.noop);
        ImageView photo = row.itemView.findViewById(R.id.squad_player_image);
        Drawable placeholder = photo.getDrawable();

        // settle lets the first photo load complete; the placeholder must stay, so a late photo
        // for the earlier entry must not land on the rebound row.
        system.settle();
        assertSame(placeholder, photo.getDrawable());
    }
}
