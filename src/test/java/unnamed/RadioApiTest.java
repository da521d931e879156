/*
 * Calls RadioApi's static methods directly against the stub server, started once for the class,
 * and compares the ids or fields of each reply. The stub filters and pages by the parameters it
 * receives, so each assertion checks both the parameters a method sends and how the reply is
 * parsed.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RadioApiTest {
    private static final String KEY = "key";

    @BeforeClass
    public static void startStub() throws Exception {
        TestStub.start();
    }

    /**
     * Keeps the reply's order, so the assertions also check the order the server gave;
     * RadioManagerTest uses this helper too.
     */
    static List<Long> ids(ApiResponse<? extends BaseItem> response) {
        List<Long> ids = new ArrayList<>();
        for (BaseItem item : response.getItems()) ids.add(item.getId());
        return ids;
    }

    @Test
    public void listsAreFilteredAndPaged() {
        String site = ApiContract.MAIN_SITE;
        // Ids 11 to 13 are the three rows after the first ten, so 10 must travel as the offset and
        // 3 as the limit.
        assertEquals(Arrays.asList(11L, 12L, 13L), ids(RadioApi.getRadios(site, KEY, 10, 3)));
        assertEquals(Arrays.asList(13L, 14L, 15L), ids(RadioApi.getRadiosByCategory(site, KEY, 2, 0, 10)));
        assertEquals(Arrays.asList(1L, 2L, 5L, 6L, 9L, 10L), ids(RadioApi.searchRadios(site, KEY, "jazz", 0, 10, "France", "", "")));
        assertEquals(Arrays.asList(4L), ids(RadioApi.searchRadiosByLocation(site, KEY, "United States", "New York", "New York City", "jazz")));
        assertEquals(Arrays.asList(3L, 7L, 11L, 15L), ids(RadioApi.getRadiosByState(site, KEY, 3, null, 0, 10)));
        // For state 0 the test expects null rather than an empty reply.
        assertNull(RadioApi.getRadiosByState(site, KEY, 0, null, 0, 10));
        // An empty country query matches every name, since each contains the empty string; offset
        // 10 then leaves the last two countries.
        assertEquals(Arrays.asList(11L, 12L), ids(RadioApi.getCountries(site, KEY, "", 10, 10)));
        assertEquals(Arrays.asList(3L, 4L), ids(RadioApi.getStates(site, KEY, 2, 0, 0)));

        // The stub walks from the country to its matching state and then to that state's matching
        // city, filling one object, so all three ids come from a single reply.
        LocationData location = RadioApi.getLocation(site, KEY, "FR", "Provence", "Marseille").getItems().get(0);
        assertEquals(Arrays.asList(1L, 2L, 2L), Arrays.asList(location.getCountryId(), location.getStateId(), location.getCityId()));
        UiConfig ui = RadioApi.getRemoteConfigs(site, KEY).getItems().get(0);
        assertEquals(2, ui.getCountryColumns());
        assertTrue(ui.isGoLiveEnabled());
        assertEquals(3, RadioApi.getThemesDefault(site, KEY).getItems().get(0).getVersion());
    }

    @Test
    public void sessionLogActionAndTrackSearch() throws Exception {
        String site = ApiContract.MAIN_SITE;
        assertTrue(RadioApi.getSessionId(site, KEY, null, "1", null).getItems().get(0).sessionId.startsWith("session-"));
        assertEquals("old", RadioApi.getSessionId(site, KEY, "old", "1", "dev").getItems().get(0).sessionId);

        // The ampersand in params must arrive whole: the stub splits the raw query on & before
        // decoding, so the client has to encode it. The null ads id is expected to arrive as an
        // empty value.
        RadioApi.logAction(site, 7, "a&b", "old", null);
        String logged = HttpHelper.getContent(site + "/api2/api-freeradio.php?method=getLoggedActions");
        assertTrue(logged, logged.contains("{\"actionid\":\"7\",\"currentid\":\"old\",\"params\":\"a&b\",\"adsid\":\"\"}"));

        // The first non-empty reply: track and artist, then the artist, then the track.
        assertTrue(RadioApi.searchTrack("Blue in Green", "Miles Davis", KEY).contains("Blue in Green"));
        assertTrue(RadioApi.searchTrack("Unknown", "Miles Davis", KEY).contains("So What"));
        assertTrue(RadioApi.searchTrack("Take Five", null, KEY).contains("Dave Brubeck"));
        // An empty track gives null even with an artist, although the artist alone matches in the
        // stub.
        assertNull(RadioApi.searchTrack("", "Miles Davis", KEY));
    }

    @Test
    public void bundledAssetsParseAsReplies() {
        ApiResponse<RadioItem> radios = RadioApi.loadFromAssets(RuntimeEnvironment.getApplication(), "radios.json",
                new TypeToken<ApiResponse<RadioItem>>() {}.getType());
        assertTrue(radios.isSuccessful());
        assertEquals(1, radios.getItems().size());
        // A missing asset is expected to give null rather than throw.
        assertNull(RadioApi.loadFromAssets(RuntimeEnvironment.getApplication(), "missing.json",
                new TypeToken<ApiResponse<RadioItem>>() {}.getType()));
    }
}
