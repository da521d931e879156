/*
 * Reads and writes a few values in the app's default shared preferences. Each write uses apply, so
 * the value is visible at once and reaches disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Stamps and the saved theme, in the default shared preferences.
 */
public class Prefs {
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static long getLastUpdate(Context context) {
        // 0 before the first setLastUpdate.
        return get(context).getLong("lastUpdate", 0);
    }

    public static void setLastUpdate(Context context, long time) {
        get(context).edit().putLong("lastUpdate", time).apply();
    }

    /** The version of the theme saved last, 0 before any. */
    public static int getThemeVersion(Context context) {
        return get(context).getInt("themeVersion", 0);
    }

    /** Keeps the theme, the site it came from and its version. */
    public static void saveTheme(Context context, Theme theme, String site) {
        get(context).edit()
                .putString("theme", new Gson().toJson(theme))
                .putString("themeSite", site)
                .putInt("themeVersion", theme.getVersion())
                .apply();
    }
}
