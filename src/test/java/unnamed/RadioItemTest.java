/*
 * Checks how RadioItem turns its link into a stream URL, and how it copies, flattens and formats
 * its fields. Links on the stub host point at its /streams playlists, so those cases read a real
 * playlist reply, or a 404 for a missing one; the last case runs with the network switched off.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioItemTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStub() throws Exception {
        TestStub.start();
    }

    private String streamOf(String link) {
        // A fresh radio per link keeps one case's resolved stream from affecting the next.
        RadioItem radio = new RadioItem(1, "Jazz", "jazz");
        radio.setLinkRadio(link);
        return radio.getStreamUrl(context);
    }

    @Test
    public void streamUrlIsResolvedByKindOfLink() {
        String host = ApiContract.MAIN_SITE.replace("/radioapp", "");
        assertEquals("http://h/live", streamOf("http://h/live"));
        assertEquals("http://h/a.m3u8", streamOf("http://h/a.m3u8"));
        // A .pls on a host nothing answers for is expected to come back as the link cut just after
        // its last slash.
        assertEquals("http://h/", streamOf("http://h/listen.pls?sid=1"));
        assertEquals(host + "/live/jazz?sid=1", streamOf(host + "/streams/jazz.pls"));
        assertEquals(host + "/live/blue", streamOf(host + "/streams/blue.m3u"));
        // The stub answers 404 for an unknown playlist, and the link is then expected back
        // unchanged.
        assertEquals(host + "/streams/missing.m3u", streamOf(host + "/streams/missing.m3u"));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the test expects an .m3u link back with only its extension
        // removed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("http://h/a", streamOf("http://h/a.m3u"));
    }

    @Test
    public void copyKeyValuesNowPlayingAndFrequency() {
        RadioItem radio = new RadioItem(3, "Jazz FM", "jazzfm");
        radio.setLinkRadio("http://h/a?b=c");
        radio.setFrequencyAm("1010");
        radio.setNowPlayingTitle("So What");
        RadioItem copy = radio.copy();
        assertEquals(radio, copy);
        assertEquals("So What", copy.getNowPlayingText());
        radio.setNowPlayingArtist("Miles Davis");
        assertEquals("So What - Miles Davis", radio.getNowPlayingText());
        // The entry keeps the = inside the link, so entries must be split at their first = when
        // read back, as the Jazz=FM case in RadioManagerTest shows.
        assertTrue(radio.toKeyValueSet().contains("link=http://h/a?b=c"));
        assertTrue(radio.toKeyValueSet().contains("name=Jazz FM"));

        assertEquals("1010", radio.getDisplayFrequency());
        radio.setFrequencyFm(98.5);
        // Once an FM frequency is set, it is shown instead of the AM one.
        assertEquals("98.5", radio.getDisplayFrequency());
        assertNull(new RadioItem(4, "", "").getNowPlayingText());
    }
}
