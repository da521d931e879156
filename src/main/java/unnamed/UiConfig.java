/*
 * Gson fills each field from the server's JSON: a missing column count stays 0, and a missing
 * go_live stays false. isEmpty tells a config with no counts, such as one parsed from an empty
 * object, from one that has counts.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Remote UI config: the column count of each screen, and whether lists go to the server
 * (go_live) or to the local database.
 */
public class UiConfig {
    @SerializedName("country_columns") private int countryColumns;
    @SerializedName("category_columns") private int categoryColumns;
    @SerializedName("search_columns") private int searchColumns;
    @SerializedName("recent_columns") private int recentColumns;
    @SerializedName("go_live") public boolean goLive;

    /** True when no screen has a column count. */
    public boolean isEmpty() {
        return countryColumns == 0 && categoryColumns == 0 && searchColumns == 0 && recentColumns == 0;
    }

    public int getCountryColumns() { return countryColumns; }
    public int getCategoryColumns() { return categoryColumns; }
    public int getSearchColumns() { return searchColumns; }
    public int getRecentColumns() { return recentColumns; }
    /**
     * Same value as the public goLive field.
     */
    public boolean isGoLiveEnabled() { return goLive; }
}
