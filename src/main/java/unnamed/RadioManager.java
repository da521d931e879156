/*
 * Lazily created singleton that keeps tagged lists of radios, genres, themes, favorites, UI
 * configuration, the default radio and played radios in a CacheStore kept under a temp folder on
 * external storage. It also loads the session, UI configuration, themes and default radio, either
 * from the server or from bundled JSON assets. loadSession drives startup: it builds an AppConfig,
 * decides from an hours-based expiry whether remote data is stale, then calls loadUi (which also
 * calls fetchSession), loadThemes and loadDefaultRadio in that order, because the last two read
 * the uiConfig that loadUi sets. Favorites live in SharedPreferences as sets of "key=value" tokens
 * and are rebuilt by loadFavorites. After release() the cache-backed methods return null or false,
 * or do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MAIN_SITE, used unqualified in every server call below, is not declared in this class and so
 * comes through ApiContract.
 */
public class RadioManager implements ApiContract {
    //region Attributes
    private CacheStore cache;
    /**
     * Null until loadSession runs, and set back to null if building the defaults throws.
     * fetchSession and send read it without a null check, so loadSession must have succeeded
     * before they run.
     */
    private AppConfig session;
    private UiConfig uiConfig;
    private RadioItem defaultRadio;
    private static RadioManager instance;
    /**
     * Favorite max age: 30 days = 2,592,000,000 ms. The L suffix keeps the product in long
     * arithmetic, since it is larger than the int maximum of 2,147,483,647.
     */
    private static long cacheMaxAgeMs = 30L * 24 * 60 * 60 * 1000;
    /**
     * Set by fetchSession only after a successful server reply.
     */
    private boolean sessionLoaded = false;
    /**
     * Set once loadFavorites has rebuilt at least one favorite. From then on it refreshes only
     * entries whose stored timestamp is older than cacheMaxAgeMs.
     */
    private boolean favoritesLoaded = false;
    //endregion

    //region Class Constructor
    private RadioManager() {
        //region Cache management.
        cache = new CacheStore(this::getCacheDirectory);
        // Gson type tokens record the generic element type, so each cached list can be
        // deserialized back into typed items. The radio, favorite and default radio tokens
        // describe the same type.
        Type radioListType = new com.google.gson.reflect.TypeToken<ArrayList<RadioItem>>() {}.getType();
        Type genreListType = new com.google.gson.reflect.TypeToken<ArrayList<GenreItem>>() {}.getType();
        Type favoriteListType = new com.google.gson.reflect.TypeToken<ArrayList<RadioItem>>() {}.getType();
        Type themesListType = new com.google.gson.reflect.TypeToken<ArrayList<Theme>>() {}.getType();
        Type uiConfigListType = new com.google.gson.reflect.TypeToken<ArrayList<UiConfig>>() {}.getType();
        Type defaultRadioListType = new com.google.gson.reflect.TypeToken<ArrayList<RadioItem>>() {}.getType();
        // Tags: 2 all radios, 3 genres, 4 themes, 5 favorites, 6 app look, 9 default radio,
        // 10 played radios.
        cache.registerType(2, radioListType);
        cache.registerType(3, genreListType);
        cache.registerType(4, themesListType);
        cache.registerType(6, uiConfigListType);
        cache.registerType(5, favoriteListType);
        cache.registerType(9, defaultRadioListType);
        // Played radios (tag 10) reuse the all-radios list type.
        cache.registerType(10, radioListType);
        //endregion
    }
    //endregion

    //region Class instance
    public static RadioManager getInstance() {
        // Created on first call. After release() clears it, the next call builds a new manager
        // with a new cache, empty session and no UI config.
        if (instance == null) instance = new RadioManager();
        return instance;
    }
    //endregion

    //region Temp files management
    private File getCacheDirectory() {
        // The cache asks for its folder through this supplier, so the folder is resolved when
        // needed. It is null whenever external storage is not ready.
        return getTempDir();
    }
    //endregion

    //region Releasing resources
    public void release() {
        if (cache != null) {
            cache.release();
            cache = null;
        }
        // Clearing the static reference as well means no later getInstance() returns a manager
        // whose cache is gone.
        instance = null;
    }
    //endregion

    //region Cache management
    public ArrayList<? extends Object> getList(int tag) {
        // Returns null when the cache has been released or nothing is stored for the tag.
        ArrayList<? extends Object> result = null;
        if (cache != null) {
            switch (tag) {
                case 5: {
                    // Flag every cached favorite as such.
                    ArrayList<RadioItem> list = cache.get(5);
                    // For tag 5 the cached favorites are flagged before the lookup that returns
                    // them.
                    if (list != null && list.size() > 0) for (RadioItem item : list) item.setFavorite(true);
                    break;
                }
            }
            result = cache.get(tag);
        }
        return result;
    }

    /**
     * Returns null after release, and an empty list for any tag other than 5. Each preference key
     * is a radio id in decimal, and its value is the string set of tokens written at 187.
     */
    public ArrayList<? extends Object> loadFavorites(Context context, int tag) {
        ArrayList list = null;
        if (cache != null) {
            list = new ArrayList<>();
            switch (tag) {
                case 5: {
                    String token;
                    String value;
                    Double dVal;
                    boolean available;
                    boolean outdated = false;
                    SharedPreferences db = context.getSharedPreferences("favoritePreferences", Context.MODE_PRIVATE);
                    Map<String, ?> favoriteRadios = db.getAll();
                    available = session != null ? session.isConfigured() : false;
                    String sessionKey = session != null ? session.getApiKey() : null;
                    for (Map.Entry<String, ?> entry : favoriteRadios.entrySet()) {
                        // Recreate this item from the persistent storage parameters.
                        long radioId = Long.parseLong(entry.getKey());
                        RadioItem radio = new RadioItem(radioId, "", "");
                        outdated = false;
                        // Set order is not defined, but no token prefix below is the start of
                        // another, so token order does not change the result.
                        Object[] data = ((HashSet<?>) entry.getValue()).toArray();
                        for (int i = 0; i < data.length; i++) {
                            try {
                                token = data[i].toString();
                                if (token.startsWith("updated=")) {
                                    // All after the first '=' is kept. For example, "link=a?b=c"
                                    // gives "a?b=c".
                                    value = token.split("=", 2)[1];
                                    long updatedAt = Long.valueOf(value);
                                    // Example: a stamp from 31 days ago gives 2,678,400,000 >
                                    // 2,592,000,000, so the entry is outdated. An entry with no
                                    // "updated=" token is never outdated.
                                    outdated = (System.currentTimeMillis() - updatedAt > cacheMaxAgeMs);
                                }
                                if (token.startsWith("name=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setStationName(value);
                                }
                                if (token.startsWith("link=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setLinkRadio(value);
                                }
                                if (token.startsWith("tags=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setTags(value);
                                }
                                if (token.startsWith("img=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setImageUrl(value);
                                }
                                if (token.startsWith("genre=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setRadioGenres(value);
                                }
                                if (token.startsWith("am=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setFrequencyAm(value);
                                }
                                if (token.startsWith("fm=")) {
                                    value = token.split("=", 2)[1];
                                    // An empty or unparsable frequency becomes 0.0 instead of
                                    // failing the whole token.
                                    dVal = 0.0;
                                    try {
                                        if (!TextUtils.isEmpty(value)) dVal = Double.parseDouble(value);
                                    }
                                    catch (Exception ex) {
                                        dVal = 0.0;
                                    }
                                    radio.setFrequencyFm(dVal);
                                }
                                if (token.startsWith("country=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setCountryName(value);
                                }
                                if (token.startsWith("state=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setStateName(value);
                                }
                                if (token.startsWith("city=")) {
                                    value = token.split("=", 2)[1];
                                    radio.setCityName(value);
                                }
                            }
                            catch (Exception ex) { /*NOP*/ }
                        }
                        // Refresh the stored favorite from the server when it is outdated or not loaded yet.
                        if (available && (!favoritesLoaded || outdated)) {
                            try {
                                // The stored location and image fields are the query. Only the
                                // first server result is used, and when there is none or the call
                                // fails the locally rebuilt radio is kept.
                                ApiResponse<RadioItem> result = RadioApi.searchRadiosByLocation(MAIN_SITE, sessionKey, radio.getCountryName(), radio.getStateName(), radio.getCityName(), radio.getImageUrl());
                                if (result != null && result.isSuccessful()) {
                                    ArrayList<RadioItem> items = result.getItems();
                                    if (items != null && items.size() > 0) {
                                        SharedPreferences.Editor editor = db.edit();
                                        // The old key is removed first because the returned radio
                                        // may carry a different id. Remove and put share one
                                        // editor, and apply() writes them asynchronously.
                                        editor.remove(Long.toString(radio.getId()));
                                        radio = items.get(0);
                                        Set<String> props = radio.toKeyValueSet();
                                        // A fresh stamp restarts the 30-day window for this
                                        // favorite.
                                        token = "updated=" + System.currentTimeMillis();
                                        props.add(token);
                                        editor.putStringSet(Long.toString(radio.getId()), props);
                                        editor.apply();
                                    }
                                }
                            }
                            catch (Exception ex) {Log.d("DCM", ex.getMessage() != null ? ex.getMessage() : "unexpected error updating favorite radio.");}
                        }
                        try {list.add(radio);} catch (Exception ex) {ex.printStackTrace();}
                    }
                    // With no stored favorites, favoritesLoaded stays false, so the next call
                    // still treats every entry as due for a refresh.
                    if (list.size() > 0) {
                        for (RadioItem item : (ArrayList<RadioItem>) list) item.setFavorite(true);
                        favoritesLoaded = true;
                    }
                    break;
                }
            }
        }
        return list;
    }

    public boolean isCacheValid(int tag) {
        return cache != null ? cache.isValid(tag) : false;
    }

    /**
     * Everything in the cache is cleared first, then whatever getList(5) now yields is flagged as
     * favorite. The context is not used.
     */
    public void refreshFavorites(Context context) {
        if (cache != null) {
            cache.clearAll();
            ArrayList<RadioItem> favorites = (ArrayList<RadioItem>) getList(5);
            if (favorites != null && favorites.size() > 0) for (RadioItem radio : favorites) radio.setFavorite(true);
        }
    }

    public void setList(int tag, ArrayList<? extends Object> list) {
        if (cache != null) cache.put(tag, list);
    }

    /**
     * Tag 2 also clears favorites by recursing with tag 5, which has no case of its own. It then
     * sets each radio's favorite flag from whatever favorites remain. The load methods call this
     * with their own tag before reading the cached fallback.
     */
    public void refreshList(Context context, int tag) {
        if (cache != null) {
            cache.clear(tag);
            switch (tag) {
                case 2:
                    refreshList(context, 5);
                    syncFavorites((ArrayList<? extends BaseItem>) getList(2), 5);
                    break;
            }
        }
    }

    public void clearCache(int tag) {
        if (cache != null) cache.remove(tag);
    }

    public void clearCacheAsync(int tag) {
        // Removal runs on the shared TaskRunner executor, so the entry may still be present when
        // this returns.
        TaskRunner.getInstance().getExecutor().execute(() -> clearCacheNow(tag));
    }

    private void clearCacheNow(int tag) {
        clearCache(tag);
    }
    //endregion

    //region Item management
    public void put(int tag, Object item) {
        // New items go to the front of the list.
        putAt(tag, 0, item);
    }

    public void putAt(int tag, int at, Object item) {
        if (cache != null) cache.putAt(tag, at, item);
    }

    public boolean containsItem(int tag, Object item) {
        return cache != null ? cache.contains(tag, item) : false;
    }

    /**
     * Flags the first item whose id matches and returns its index, or -1 when the list is null,
     * empty or has no match. Example: ids [7, 9] with itemId 9 sets item 9 and returns 1.
     */
    public int setFavoriteState(ArrayList<? extends BaseItem> list, long itemId, boolean state) {
        int index = -1;
        if (list != null && list.size() > 0) {
            for (BaseItem item : list) {
                if (item.getId() == itemId) {
                    item.setFavorite(state);
                    index = list.indexOf(item);
                    break;
                }
            }
        }
        return index;
    }

    public void syncFavorites(ArrayList<? extends BaseItem> allItems, int tag) {
        ArrayList<? extends Object> subset = getList(tag);
        // Each item's flag is overwritten, so when the subset is null (cache released or nothing
        // stored) every item ends up not favorite.
        if (allItems != null && allItems.size() > 0) for (BaseItem item : allItems) item.setFavorite(containsId((ArrayList<? extends BaseItem>) subset, item.getId()));
    }

    /**
     * A linear scan by id. If the list holds non-BaseItem elements, the cast fails inside the try
     * and false is returned.
     */
    private boolean containsId(ArrayList<? extends BaseItem> list, long itemId) {
        boolean result = false;
        try {
            if (list != null && list.size() > 0) {
                for (BaseItem item : list) {
                    if (item.getId() == itemId) {
                        result = true;
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
        return result;
    }

    /**
     * True only for two non-empty lists of equal size whose elements are equal pair by pair in
     * order. Two empty lists give false, and [a, b] against [b, a] gives false.
     */
    public boolean sameContents(ArrayList<? extends BaseItem> list1, ArrayList<? extends BaseItem> list2) {
        boolean result = false;
        try {
            int count1 = list1 != null ? list1.size() : 0, count2 = list2 != null ? list2.size() : 0;
            if (count1 > 0 && count2 > 0 && count1 == count2) {
                result = true;
                for (int i = 0; result && i < count1; i++) result &= list1.get(i).equals(list2.get(i));
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
        return result;
    }
    //endregion

    //region Load initial client information
    public AppConfig getSession() {
        return session;
    }

    public String getSessionKey() {
        // Returns the default session id, not the API key.
        return session != null ? session.getDefaultSessionId() : null;
    }

    public void loadSession(Context context) {
        try {
            session = new AppConfig();
            // If this throws, session stays null, the expiry below counts as 0 hours, and the
            // loaders run with no session.
            session.setDefaultKeys();
        }
        catch (Exception ex) {
            session = null;
            ex.printStackTrace();
        }
        finally {
            // Cache expiration is configured in hours.
            int expirationHours = session != null ? session.getCacheExpiration() : 0;
            long lastUpdate = Prefs.getLastUpdate(context);
            long now = System.currentTimeMillis();
            // A setting of 0 hours, or a missing session, always counts as expired. Example: 6
            // hours is 21,600,000 ms, so a last update 7 hours ago is expired.
            boolean expired = (expirationHours > 0 && (now - lastUpdate) >= (expirationHours * 3600000L)) || expirationHours == 0;
            // loadUi must run first: loadThemes and loadDefaultRadio check hasUiConfig(), which
            // reads the uiConfig set here.
            loadUi(context, expired);
            loadThemes(context, expired);
            loadDefaultRadio(context, expired);
            // The timestamp is saved whenever a configured, online session had expired, whether or
            // not the fetches above succeeded. A 0-hour setting never records one.
            if (expired && expirationHours > 0 && session != null && session.isConfigured() && Network.isOnline(context)) {
                now = System.currentTimeMillis();
                Prefs.setLastUpdate(context, now);
            }
        }
    }

    public void fetchSession(Context context) {
        // Server values below overwrite the stored preferences only when the reply is successful.
        session.loadPreferences(context);
        try {
            String secret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The request sends the API key, the current default session id, the app version and
            // the device's ANDROID_ID.
            ApiResponse<SessionInfo> result = RadioApi.getSessionId(MAIN_SITE, session.getApiKey(), session.getDefaultSessionId(), session.getAppVersion(context), secret);
            if (result != null && result.isSuccessful()) {
                SessionInfo info = null;
                ArrayList<SessionInfo> items = result.getItems();
                if (items != null && items.size() > 0) info = items.get(0);
                // encryptionKey, adsId, warnMessage and gotoSite are copied as given. The other
                // fields change only when the reply has a non-empty value.
                session.encryptionKey = info.newKey;
                if (!TextUtils.isEmpty(info.sessionId)) session.setDefaultSessionId(info.sessionId);
                if (!TextUtils.isEmpty(info.bannerId)) session.setBannerId(info.bannerId);
                if (!TextUtils.isEmpty(info.nativeAdsId)) session.setNativeAdsId(info.nativeAdsId);
                if (!TextUtils.isEmpty(info.interstitialId)) session.setInterstitialId(info.interstitialId);
                if (!TextUtils.isEmpty(info.appId)) session.setAppId(info.appId);
                if (!TextUtils.isEmpty(info.adType)) session.setAdType(info.adType);
                if (!TextUtils.isEmpty(info.tapjoyKey)) session.tapJoyKey = info.tapjoyKey;
                // Only "1" turns native banners on; any other non-empty value turns them off.
                if (!TextUtils.isEmpty(info.bannerIsNative)) session.setBannerIsNative(info.bannerIsNative.equals("1"));
                session.adsId = info.adsId;
                session.warnMessage = info.warnMessage;
                session.gotoSite = info.gotoSite;
                // A non-numeric frequency throws here, which skips the save and onLoaded. Fields
                // already assigned above stay changed in memory.
                if (!TextUtils.isEmpty(info.adFrequency)) session.setAdFrequency(Integer.parseInt(info.adFrequency));
                if (!TextUtils.isEmpty(info.nativeAdsEvery)) session.setNativeAdsEvery(Integer.parseInt(info.nativeAdsEvery));
                sessionLoaded = true;
                session.savePreferences(context);
            }
            // Runs after any reply that did not throw, successful or not.
            onLoaded(context);
        }
        catch (Exception ex) {Log.e("DCM", "Reading session from server error: " + ex.getMessage());}
    }

    public void loadDefaultRadio(Context context, boolean fetchIfExpired) {
        try {
            boolean available = session != null ? session.isConfigured() : false;
            // Without a UI configuration nothing is loaded, and defaultRadio keeps its previous
            // value.
            if (hasUiConfig()) {
                ApiResponse<RadioItem> result;
                Type type = new com.google.gson.reflect.TypeToken<ApiResponse<RadioItem>>() {}.getType();
                ArrayList<RadioItem> radios;
                RadioItem item;
                if (!available) {
                    // An unconfigured session reads the bundled radios.json. Its first entry
                    // becomes the default and the list is cached under tag 9.
                    result = RadioApi.loadFromAssets(context, "radios.json", type);
                    if (result != null && result.isSuccessful()) {
                        radios = result.getItems();
                        setList(9, radios);
                        defaultRadio = radios != null && radios.size() > 0 ? radios.get(0) : null;
                    }
                }
                else {
                    item = null;
                    String sessionKey = session.getApiKey();
                    boolean valid = isCacheValid(9);
                    radios = null;
                    // The server is asked only when data is stale or the cache is invalid, and
                    // only while online. Only the first returned radio is used as the default.
                    if (fetchIfExpired || !valid) {
                        if (Network.isOnline(context)) {
                            result = RadioApi.getRadios(MAIN_SITE, sessionKey, 0, 1);
                            if (result != null && result.isSuccessful()) {
                                radios = result.getItems();
                                item = radios != null && radios.size() > 0 ? radios.get(0) : null;
                                defaultRadio = item;
                                if (item != null) {
                                    setList(9, radios);
                                }
                            }
                        }
                    }
                    // If the cache was invalid and the fetch produced nothing, defaultRadio keeps
                    // its previous value.
                    if (valid && (radios == null || radios.size() == 0)) {
                        // Nothing new was fetched: fall back to the cached list.
                        refreshList(context, 9);
                        radios = (ArrayList<RadioItem>)getList(9);
                        defaultRadio = radios != null && radios.size() > 0 ? radios.get(0) : null;
                    }
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    public void loadUi(Context context, boolean fetchIfExpired) {
        try {
            if (session != null) {
                boolean available = session.isConfigured();
                ApiResponse<UiConfig> result;
                if (available) {
                    result = null;
                    ArrayList<UiConfig> ui = null;
                    String sessionKey = session.getApiKey();
                    boolean valid = isCacheValid(6);
                    // The configured branch follows the same fetch-then-fallback pattern as the
                    // default radio, using tag 6.
                    if (fetchIfExpired || !valid) {
                        if (Network.isOnline(context)) {
                            result = RadioApi.getRemoteConfigs(MAIN_SITE, sessionKey);
                            if (result != null && result.isSuccessful()) {
                                ui = result.getItems();
                                setList(6, ui);
                            }
                        }
                    }
                    if (valid && (ui == null || ui.size() == 0)) {
                        // Nothing new was fetched: fall back to the cached list.
                        refreshList(context, 6);
                        ui = (ArrayList<UiConfig>)getList(6);
                    }
                    if (ui != null && ui.size() > 0) uiConfig = ui.get(0);
                    // The session is fetched here on every configured run, even offline or when
                    // the UI fetch failed. Any exception it raises is caught inside it.
                    fetchSession(context);
                }
                else {
                    Type type = new com.google.gson.reflect.TypeToken<ApiResponse<UiConfig>>() {}.getType();
                    // An unconfigured session uses the bundled ui.json. An empty list sets
                    // uiConfig to null.
                    result = RadioApi.loadFromAssets(context, "ui.json", type);
                    if (result != null && result.isSuccessful()) {
                        ArrayList<UiConfig> list = result.getItems();
                        uiConfig = list != null && list.size() > 0 ? list.get(0) : null;
                        setList(6, list);
                    }
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
    }
    //endregion

    //region Server logging to create statistics
    public void sendAsync(int logCode, String parameter) {
        // Errors from handing the task to the executor are ignored. The log call itself runs later
        // on the executor thread.
        try {TaskRunner.getInstance().getExecutor().execute(() -> send(logCode, parameter));}
        catch (Exception ex) {/*NOP*/}
    }

    private void send(int logCode, String parameter) {
        // Requires a loaded session; the default session id and adsId identify the client in each
        // log entry.
        RadioApi.logAction(MAIN_SITE, logCode, parameter, session.getDefaultSessionId(), session.adsId);
    }
    //endregion

    //region Themes management
    public void loadThemes(Context context, boolean fetchIfExpired) {
        ApiResponse<Theme> result;
        try {
            // A stored theme version of 0 means no theme has been saved yet.
            int themeVersion = Prefs.getThemeVersion(context);
            if (session != null) {
                if (!session.isConfigured()) {
                    Type type = new com.google.gson.reflect.TypeToken<ApiResponse<Theme>>() {}.getType();
                    result = RadioApi.loadFromAssets(context, "themes.json", type);
                    if (result != null && result.isSuccessful()) {
                        ArrayList<Theme> list = result.getItems();
                        // The bundled theme is saved only when no theme has been stored, so it
                        // never replaces a saved one.
                        if (list != null && list.size() > 0 && themeVersion == 0) Prefs.saveTheme(context, list.get(0), MAIN_SITE);
                    }
                }
                else {
                    ArrayList<Theme> themes;
                    boolean available = hasUiConfig();
                    String sessionKey = session.getApiKey();
                    boolean valid = isCacheValid(4);
                    // Fetch when no theme is stored, when a UI config exists and data is stale, or
                    // when the cached themes are invalid. Otherwise nothing is saved on this run.
                    if (themeVersion == 0 || ((available && fetchIfExpired) || !valid)) {
                        themes = null;
                        if (Network.isOnline(context)) {
                            result = RadioApi.getThemesDefault(MAIN_SITE, sessionKey);
                            if (result != null && result.isSuccessful()) {
                                themes = result.getItems();
                                setList(4, themes);
                            }
                        }
                        if (valid && (themes == null || themes.size() == 0)) {
                            // Nothing new was fetched: fall back to the cached list.
                            refreshList(context, 4);
                            themes = (ArrayList<Theme>)getList(4);
                        }
                        // The first theme, fetched or from the cache, becomes the saved theme.
                        if (themes != null && themes.size() > 0) Prefs.saveTheme(context, themes.get(0), MAIN_SITE);
                    }
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
    }
    //endregion

    //region Filesystem tools to manage caches
    public File getStorageDir() {
        // Returns an "xradio" folder at the external storage root, creating it if needed. Returns
        // null when storage is not ready or access throws; the result of mkdirs is not checked.
        File dir = null;
        if (Network.isExternalStorageReady()) {
            try {
                dir = new File(Environment.getExternalStorageDirectory(), "xradio");
                if (!dir.exists()) dir.mkdirs();
            }
            catch (Exception ex) {ex.printStackTrace();}
        }
        return dir;
    }

    public File getTempDir() {
        File dir = null;
        File base = getStorageDir();
        if (base != null) {
            // A hidden ".temp" subfolder holds the cache files. It is null whenever the storage
            // folder is null.
            dir = new File(base, ".temp");
            if (!dir.exists()) dir.mkdirs();
        }
        return dir;
    }
    //endregion

    //region Application UI tools
    public UiConfig getUiConfig() {
        return this.uiConfig;
    }
    //endregion

    //region Callbacks for task execution
    public void onLoaded(Context context) {}
    //endregion

    //region Radio Search

    /*
     Searches the cached radio list by keyword.
    */
    public ApiResponse<RadioItem> search(String keywords) {
        // Empty keywords, or no cached radios, give a 200 response with no items.
        ApiResponse<RadioItem> result = new ApiResponse<>(200, "");
        if (!TextUtils.isEmpty(keywords)) {
            // Keywords and fields are compared lowercased: a prefix match on getName() or a
            // substring match on getTitleLine().
            keywords = keywords.toLowerCase();
            ArrayList<RadioItem> radios = (ArrayList<RadioItem>)getList(2);
            ArrayList<RadioItem> matches = null;
            String name, titleLine;
            boolean valid;
            if (radios != null && radios.size() > 0) {
                matches = new ArrayList<>();
                // The list is attached before it is filled, so the matches found below end up in
                // the response.
                result.setItems(matches);
                for (RadioItem radio : radios) {
                    name = radio.getName();
                    titleLine = radio.getTitleLine();
                    // Example: "Jazz" becomes "jazz". A radio named "Jazz FM" matches by prefix,
                    // while "Smooth Jazz" matches only if its title line contains "jazz".
                    valid = (name != null && name.toLowerCase().startsWith(keywords)) || (titleLine != null && titleLine.toLowerCase().contains(keywords));
                    if (valid) matches.add(radio.copy());
                }
            }
        }
        return result;
    }
    //endregion

    //region UI setup and validation
    public boolean hasUiConfig() {
        // loadDefaultRadio and loadThemes use this as their gate. An empty config counts as
        // missing.
        return uiConfig != null && !uiConfig.isEmpty();
    }
    //endregion

    //region Default radio setup and loading
    public RadioItem getDefaultRadio() {
        return defaultRadio;
    }
    //endregion
}
