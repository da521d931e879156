/*
 * Robolectric tests that drive MainActivity against the local stub server and check what its grid
 * shows. setUp starts the stub and gives every media source a fake duration. Each test launches
 * the activity through start, with an intent that may carry a cat_id extra. Every action that
 * starts background work is followed by TestStub.settle before the adapter is read. RadioManager
 * is one shared instance, so tearDown releases it to keep one test's cached lists and favorites
 * out of the next, while the preference files are written by the tests before start.
 */
package com.quaririx.freeradio;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ApiContract;
import unnamed.BaseItem;
import unnamed.CountryItem;
import unnamed.RadioItem;
import unnamed.RadioManager;
import unnamed.TestStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestStub.start();
        // Every data source reports a 180 000 ms duration and no preparation delay, so the shadow
        // player can prepare whatever stream URL the app hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
    }

    @After
    public void tearDown() {
        RadioManager.getInstance().release();
    }

    private void start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; the settle after it lets
        // the requests started there finish and post their results to the grid.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        TestStub.settle();
    }

    private GridView grid() {
        return activity.findViewById(R.id.grid);
    }

    private List<Long> shownIds() {
        List<Long> ids = new ArrayList<>();
        // Reads the adapter rather than the grid's child views, so items beyond the laid-out cells
        // count too.
        for (int i = 0; i < grid().getAdapter().getCount(); i++) ids.add(((BaseItem) grid().getAdapter().getItem(i)).getId());
        return ids;
    }

    private RadioItem shownRadio(int position) {
        return (RadioItem) grid().getAdapter().getItem(position);
    }

    private void search(String query) throws Exception {
        ((EditText) activity.findViewById(R.id.search_text)).setText(query);
        // The click only starts the query; the settle after it is what makes the results visible
        // to the assertions.
        activity.findViewById(R.id.search_button).performClick();
        TestStub.settle();
    }

    private Set<String> storedFavorite(String id) {
        // Gives null when nothing is stored under the id, which is how the removal of a favorite
        // is checked.
        return context.getSharedPreferences("favoritePreferences", Context.MODE_PRIVATE).getStringSet(id, null);
    }

    @Test
    public void startLoadsSessionAndFavoritesThenShowsCountries() throws Exception {
        // A stored favorite with a stale name and no updated entry; the test expects it to come
        // back named Jazz FM, refreshed from the server.
        context.getSharedPreferences("favoritePreferences", Context.MODE_PRIVATE).edit()
                .putStringSet("1", new HashSet<>(Arrays.asList("name=Old", "img=jazzfm", "country=France"))).commit();
        start(new Intent());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("sessionID", "").startsWith("session-"));
        RadioItem favorite = (RadioItem) RadioManager.getInstance().getList(5).get(0);
        assertEquals("Jazz FM", favorite.getName());
        assertTrue(favorite.isFavorite());
        assertEquals("France", ((CountryItem) grid().getAdapter().getItem(0)).getName());
    }

    @Test
    public void countriesShowTheFirstPageThenTheNextAtTheEnd() throws Exception {
        start(new Intent());
        // The test expects 12 countries once the first page and the page loaded at its end are
        // both in, with each item's position field equal to its index: 9 at index 9, and 11 at
        // index 11, whose name is Ireland.
        assertEquals(12, grid().getAdapter().getCount());
        CountryItem tenth = (CountryItem) grid().getAdapter().getItem(9), last = (CountryItem) grid().getAdapter().getItem(11);
        assertEquals(Arrays.asList(9, 11, "Ireland"), Arrays.asList(tenth.position, last.position, last.getName()));
    }

    @Test
    public void categoryShowsItsRadiosPageByPage() throws Exception {
        start(new Intent().putExtra("cat_id", 1L));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L), shownIds());
        assertEquals(11, shownRadio(11).position);
    }

    @Test
    public void searchUsesTheLocationFiltersAndIgnoresAnEmptyQuery() throws Exception {
        // A saved country of France narrows the searches, so jazz gives the same ids RadioApiTest
        // gets from searchRadios with France.
        context.getSharedPreferences("locationPreferences", 0).edit().putString("countryName", "France").commit();
        start(new Intent());
        search("jazz");
        assertEquals(Arrays.asList(1L, 2L, 5L, 6L, 9L, 10L), shownIds());
        search("blue");
        assertEquals(Arrays.asList(2L), shownIds());
        // An empty query is expected to leave the previous result, radio 2, in place.
        search("");
        assertEquals(Arrays.asList(2L), shownIds());
    }

    @Test
    public void searchWithGoLiveOffFindsTheRadiosSavedByEarlierLists() throws Exception {
        start(new Intent().putExtra("cat_id", 1L));
        // With goLive off, the search is expected to look only at radios already loaded, here the
        // category list, so smooth finds one radio and rock none.
        RadioManager.getInstance().getUiConfig().goLive = false;
        search("smooth");
        assertEquals("Smooth Jazz", shownRadio(0).getName());
        assertEquals(1, grid().getAdapter().getCount());
        search("rock");
        assertEquals(0, grid().getAdapter().getCount());
    }

    @Test
    public void tapOnARadioPlaysTheStreamOfItsPlaylist() throws Exception {
        start(new Intent().putExtra("cat_id", 1L));
        grid().getChildAt(0).performClick();
        TestStub.settle();
        // The expected stream sits on MAIN_SITE without its /radioapp suffix; the player must hold
        // the stream resolved from the playlist, not the playlist link.
        String host = ApiContract.MAIN_SITE.replace("/radioapp", "");
        assertEquals(DataSource.toDataSource(host + "/live/jazz?sid=1"), shadowOf(activity.player).getDataSource());
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void favoriteIsPersistedShownInOtherListsAndLoadedAgain() throws Exception {
        start(new Intent().putExtra("cat_id", 1L));
        // Marks the second cell, radio 2; the entry must be in the store right after the click,
        // with no settle in between.
        grid().getChildAt(1).findViewById(R.id.favorite).performClick();
        assertTrue(storedFavorite("2").contains("name=Blue Note Radio"));
        search("blue");
        assertTrue(shownRadio(0).isFavorite());

        // Dropping the in-memory lists shows that loadFavorites rebuilds list 5 from the
        // preferences alone.
        RadioManager.getInstance().release();
        assertEquals(2L, ((RadioItem) RadioManager.getInstance().loadFavorites(context, 5).get(0)).getId());

        // After the search the only cell is radio 2, so this click unmarks it: both its preference
        // entry and its place in list 5 must go.
        grid().getChildAt(0).findViewById(R.id.favorite).performClick();
        assertEquals(null, storedFavorite("2"));
        assertFalse(RadioManager.getInstance().containsItem(5, shownRadio(0)));
    }

    @Test
    public void recentShowsThePlayedRadiosEachTimeItResumes() throws Exception {
        start(new Intent().putExtra("cat_id", 1L));
        grid().getChildAt(2).performClick();
        activity.findViewById(R.id.recent_button).performClick();
        TestStub.settle();
        assertEquals(Arrays.asList(3L), shownIds());

        // Played without a tap; the pause and resume must reload the recent list, which then puts
        // the newest radio, 99, ahead of 3.
        activity.startPlaying(new RadioItem(99, "Other", "other"), null);
        controller.pause().resume();
        TestStub.settle();
        assertEquals(Arrays.asList(99L, 3L), shownIds());
    }
}
