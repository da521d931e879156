/*
 * Shared test setup that starts the stub server at most once per JVM and hands its addresses to
 * the app as system properties, and drains queued work so tests can read results in line.
 */
package unnamed;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import stubs.RadioServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub of stubs/ once for the whole test run and points the app at it, and waits for
 * the app's background work.
 */
public final class TestStub {
    public static void start() throws Exception {
        // Set before the early return so every test gets it, as Robolectric resets shadow state
        // between tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The property doubles as the started flag, so later calls reuse the first server.
        if (System.getProperty("radio.server") != null) return;
        String host = RadioServer.start("stubs/radio-data.json", 0).getHost();
        System.setProperty("radio.server", host + "/radioapp");
        System.setProperty("lastfm.server", host + "/2.0/");
    }

    /** Runs the background tasks and the main thread's until neither has more. */
    public static void settle() throws Exception {
        // Ten rounds are run because each pass can queue new work for the other side.
        for (int i = 0; i < 10; i++) {
            // get() on the empty task blocks until that task has run.
            TaskRunner.getInstance().getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
