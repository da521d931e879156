/*
 * Gson fills the fields from the server's JSON; only version is read, by Prefs.saveTheme.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A theme from the server. A missing version stays 0.
 */
public class Theme {
    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    @SerializedName("version") private int version;

    public int getVersion() { return version; }
}
