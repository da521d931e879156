/*
 * Runs the app once on the JVM. main runs this class's test through JUnit and exits with 0 on
 * success and 1 on failure. run starts TestStub's local server first so that the activity's
 * background loads reach it, calls TestStub.settle before reading the screen, and prints the
 * visible view tree.
 */
package com.quaririx.freeradio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.TestStub;

/**
 * Starts the app in its host: the stub server of stubs/ on 127.0.0.1, then MainActivity in
 * Robolectric set up as a device (network up, external storage mounted, a media player that
 * takes any stream), and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        TestStub.start();
        // Every stream gets a 180-second duration and no preparation delay, so prepareAsync
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // setup drives the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestStub.settle();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text shows the hint in parentheses; "(null)" means neither text nor hint, and
            // such lines are not printed.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (view instanceof CheckBox) shown = (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + shown;
            if (!shown.equals("(null)")) System.out.println(indent + shown);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Indentation grows only under groups with more than one child, so single-child
            // wrappers add none.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + (group.getChildCount() > 1 ? "  " : ""));
        }
    }
}
