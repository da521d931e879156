/*
 * Round-trips AppConfig through its preferences: values set on one instance come back through
 * loadPreferences on a fresh one. The never-set API key stays null, the app version under
 * Robolectric reads "1", and a negative ad frequency is replaced by 4.
 */
package unnamed;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesRoundTripAndDefaults() {
        AppConfig saved = new AppConfig();
        saved.setDefaultKeys();
        saved.setDefaultSessionId("s-1");
        saved.setNativeAdsEvery(6);
        saved.adsId = "ads";
        saved.savePreferences(context);

        AppConfig loaded = new AppConfig();
        loaded.loadPreferences(context);
        assertEquals("s-1", loaded.getDefaultSessionId());
        assertEquals(saved.getBannerId(), loaded.getBannerId());
        assertEquals(6, loaded.getNativeAdsEvery());
        assertEquals("ads", loaded.adsId);
        assertEquals(null, loaded.getApiKey());

        assertEquals("1", loaded.getAppVersion(context));
        loaded.setAdFrequency(-1);
        assertEquals(4, loaded.getAdFrequency());
    }
}
