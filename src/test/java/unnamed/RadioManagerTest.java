/*
 * Exercises the shared RadioManager against the stub server. It covers session loading, the
 * numbered list cache and its files, favorites rebuilt from the favoritePreferences store, search
 * over cached lists and background logging. setUp takes the single instance and tearDown releases
 * it, so every test begins with no lists in memory; list 5 is the one loadFavorites fills here.
 * loadSession is called first where a test relies on the session key or on server data, and
 * sendAsync's request only lands after TestStub.settle.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RadioManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private RadioManager manager;

    @Before
    public void setUp() throws Exception {
        TestStub.start();
        manager = RadioManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    static RadioItem radio(long id, String name, String image) {
        RadioItem radio = new RadioItem(id, name, image);
        radio.setTags("jazz");
        return radio;
    }

    @Test
    public void loadSessionSavesTheSessionReplyAndLoadsConfigThemeAndDefaultRadio() {
        // One call is expected to store the new session id under sessionID and keep the same key
        // in memory. It must also fill the session, UI config, theme version and default radio
        // from the stub.
        manager.loadSession(context);
        String sessionId = PreferenceManager.getDefaultSharedPreferences(context).getString("sessionID", null);
        assertTrue(sessionId.startsWith("session-"));
        assertEquals(sessionId, manager.getSessionKey());
        assertEquals("tj-1", manager.getSession().tapJoyKey);
        assertEquals(2, manager.getUiConfig().getCountryColumns());
        assertEquals(3, Prefs.getThemeVersion(context));
        assertEquals(1, manager.getDefaultRadio().getId());
    }

    @Test
    public void cachedListIsReadBackFromItsFileAfterClear() {
        ArrayList<RadioItem> radios = new ArrayList<>(Arrays.asList(radio(1, "Jazz FM", "jazzfm"), radio(2, "Blue", "blue")));
        manager.setList(2, radios);
        // put places the new radio ahead of the others, giving 3, 1, 2 on read-back, and the list
        // is expected in cache_2.json under getTempDir.
        manager.put(2, radio(3, "Swing", "swing"));
        assertTrue(new File(manager.getTempDir(), "cache_2.json").exists());

        // refreshList is expected to read the file into a new list with the same contents, not to
        // return the instance passed to setList.
        manager.refreshList(context, 2);
        ArrayList<RadioItem> read = (ArrayList<RadioItem>) manager.getList(2);
        assertNotSame(radios, read);
        assertTrue(manager.sameContents(radios, read));
        assertEquals(Arrays.asList(3L, 1L, 2L), Arrays.asList(read.get(0).getId(), read.get(1).getId(), read.get(2).getId()));
        // A radio with the right id but an empty name and image still counts as contained.
        assertTrue(manager.containsItem(2, radio(2, "", "")));

        manager.clearCache(2);
        // clearCache drops the list and its validity together.
        assertNull(manager.getList(2));
        assertFalse(manager.isCacheValid(2));
    }

    @Test
    public void favoritesAreRebuiltFromPreferencesAndFlaggedInLists() {
        // The name's second = checks that entries split at the first one. A current updated time
        // keeps loadFavorites from refreshing the entry, so the stored values come back as
        // written.
        HashSet<String> stored = new HashSet<>(Arrays.asList("name=Jazz=FM", "link=http://host/jazz?sid=1", "fm=98.5",
                "country=France", "updated=" + System.currentTimeMillis()));
        context.getSharedPreferences("favoritePreferences", Context.MODE_PRIVATE).edit().putStringSet("7", stored).commit();

        ArrayList<RadioItem> favorites = (ArrayList<RadioItem>) manager.loadFavorites(context, 5);
        RadioItem favorite = favorites.get(0);
        assertEquals(Arrays.asList(7L, "Jazz=FM", "France"), Arrays.asList(favorite.getId(), favorite.getName(), favorite.getCountryName()));
        // The stored link has no playlist extension, so it is expected as the stream URL
        // unchanged.
        assertEquals("http://host/jazz?sid=1", favorite.getStreamUrl(context));
        assertEquals(98.5, favorite.getFrequencyFm(), 0);
        assertTrue(favorite.isFavorite());

        manager.setList(5, favorites);
        ArrayList<RadioItem> list = new ArrayList<>(Arrays.asList(radio(6, "A", "a"), radio(7, "B", "b")));
        // Only radio 7, which is in list 5, gets the flag; setFavoriteState then clears it and is
        // expected to return 1 for the one radio with that id.
        manager.syncFavorites(list, 5);
        assertEquals(Arrays.asList(false, true), Arrays.asList(list.get(0).isFavorite(), list.get(1).isFavorite()));
        assertEquals(1, manager.setFavoriteState(list, 7, false));
        assertFalse(list.get(1).isFavorite());
    }

    @Test
    public void favoriteStoredWithinThirtyDaysIsNotRefreshedAgain() {
        manager.loadSession(context);
        SharedPreferences store = context.getSharedPreferences("favoritePreferences", Context.MODE_PRIVATE);
        store.edit().putStringSet("1", new HashSet<>(Arrays.asList("name=Old", "img=jazzfm", "country=France"))).commit();
        // Without an updated entry, the favorite is refreshed from the stub and becomes Jazz FM.
        // An entry updated a day ago (86 400 000 ms back) is within thirty days and keeps Old.
        assertEquals("Jazz FM", ((RadioItem) manager.loadFavorites(context, 5).get(0)).getName());

        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        store.edit().putStringSet("1", new HashSet<>(Arrays.asList("name=Old", "img=jazzfm", "updated=" + dayAgo))).commit();
        assertEquals("Old", ((RadioItem) manager.loadFavorites(context, 5).get(0)).getName());
    }

    @Test
    public void searchFindsCachedRadiosByNameNotByImage() {
        manager.setList(2, new ArrayList<>(Arrays.asList(radio(1, "Jazz FM", "late"), radio(2, "Rock", "SmoothRock"))));
        // Matching is on the name, ignoring case: rock finds Rock and FM finds Jazz FM. Smooth
        // appears only in radio 2's image, so it finds nothing, and an empty query gives a reply
        // with null items.
        assertEquals(Arrays.asList(2L), RadioApiTest.ids(manager.search("rock")));
        assertEquals(Arrays.asList(1L), RadioApiTest.ids(manager.search("FM")));
        assertEquals(Arrays.asList(), RadioApiTest.ids(manager.search("Smooth")));
        assertNull(manager.search("").getItems());
    }

    @Test
    public void sendAsyncReachesTheServer() throws Exception {
        manager.loadSession(context);
        manager.sendAsync(42, "opened");
        TestStub.settle();
        String logged = HttpHelper.getContent(ApiContract.MAIN_SITE + "/api2/api-freeradio.php?method=getLoggedActions");
        // The action is expected with the session key as currentid and ads-1 as adsid; the settle
        // before it lets the background send finish.
        assertTrue(logged, logged.contains("{\"actionid\":\"42\",\"currentid\":\"" + manager.getSessionKey() + "\",\"params\":\"opened\",\"adsid\":\"ads-1\"}"));
    }
}
