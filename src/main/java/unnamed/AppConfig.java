/*
 * Holds the app's configuration: server and Last.fm API keys, cache expiry, session id and ad
 * settings, filled by Gson through the @SerializedName fields and by the setters. setDefaultKeys
 * writes a fixed set of starting values. loadPreferences then overlays the ad ids, session id,
 * encryption key and ads id kept in the default SharedPreferences, and savePreferences writes
 * those same fields back. Because setDefaultKeys overwrites fields, calling it after
 * loadPreferences would replace the stored values. getAppVersion prefers the installed package's
 * version code and falls back to internalVersion.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;

/**
 * App configuration: API keys, ad settings and version, persisted in shared preferences.
 */
public class AppConfig {
    @SerializedName("api_key") private String apiKey;
    @SerializedName("tapJoy_Key") public String tapJoyKey;
    @SerializedName("cache_expiration") private int cacheExpiration;
    @SerializedName("lastfm_api_key") private String lastfmApiKey;
    @SerializedName("default_SessionID") private String defaultSessionId;

    // Ads
    @SerializedName("app_id") private String appId;
    @SerializedName("banner_id") private String bannerId;
    @SerializedName("interstitialid") private String interstitialId;
    @SerializedName("nativeadsid") private String nativeAdsId;
    @SerializedName("ad_type") private String adType;
    /**
     * 0 unless JSON or stored preferences supply a value; in preferences it lives under
     * nativeadsevery1, not under its JSON name.
     */
    @SerializedName("nativeadsevery") private int nativeAdsEvery = 0;
    @SerializedName("bannerisnative") private boolean bannerIsNative = false;

    /**
     * The default of 4 applies when the JSON omits AdFrequency; getAdFrequency also restores 4 for
     * any negative value.
     */
    @SerializedName("AdFrequency") private int adFrequency = 4;
    /**
     * Not persisted; setDefaultKeys sets it, and getAppVersion returns it only when the package
     * lookup fails.
     */
    @SerializedName("internalversion") private String internalVersion;

    /**
     * These four fields have no annotation, so Gson matches them by their Java field names;
     * encryptionKey and adsId are persisted by loadPreferences and savePreferences.
     */
    public String warnMessage;
    public String gotoSite;
    public String encryptionKey;
    public String adsId;

    public int getAdFrequency() {
        // The correction is written back to the field, so later reads also see 4; a value of 0 is
        // returned unchanged.
        if (adFrequency < 0) adFrequency = 4;
        return adFrequency;
    }

    public void setAdFrequency(int adFrequency) { this.adFrequency = adFrequency; }

    public int getNativeAdsEvery() {
        return nativeAdsEvery;
    }

    public void setNativeAdsEvery(int nativeAdsEvery) {
        this.nativeAdsEvery = nativeAdsEvery;
    }

    public boolean isBannerIsNative() {
        return bannerIsNative;
    }

    public void setBannerIsNative(boolean bannerIsNative) {
        this.bannerIsNative = bannerIsNative;
    }

    /**
     * Returns the version code as a decimal string: the full long code on API 28 and above, and
     * the int versionCode below that.
     */
    public String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(packageInfo.getLongVersionCode());
            } else {
                return String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager cannot find this app's own package; the result
            // is null if setInternalVersion was never called.
            return internalVersion;
        }
    }

    public void setInternalVersion(String internalVersion) {
        this.internalVersion = internalVersion;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Returns true unconditionally, so callers never see an unconfigured state.
     */
    public boolean isConfigured() {
        return true;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getLastfmApiKey() {
        return lastfmApiKey;
    }

    public int getCacheExpiration() {
        return cacheExpiration;
    }

    public String getDefaultSessionId() {
        return defaultSessionId;
    }

    public void setDefaultSessionId(String sessionId) {
        this.defaultSessionId = sessionId;
    }

    public String getBannerId() {
        return bannerId;
    }
    
    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getNativeAdsId() {
        return nativeAdsId;
    }

    public void setNativeAdsId(String nativeAdsId) {
        // A null argument is ignored and the current id kept, unlike the other setters, which
        // store null.
        if (nativeAdsId != null) this.nativeAdsId = nativeAdsId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Overwrites the api key, ad type, the three ad unit ids, the app id and the internal version;
     * session id, adFrequency and nativeAdsEvery keep their values.
     */
    public void setDefaultKeys() {
        setApiKey("eHJhZGlvcGVyZmVjdGFwcA");
        setAdType("admob");
        setBannerId("ca-app-pub-0000000000000000/1111111111");
        setNativeAdsId("ca-app-pub-0000000000000000/2222222222");
        setInterstitialId("ca-app-pub-0000000000000000/3333333333");
        setAppId("ca-app-pub-0000000000000000~4444444444");
        setInternalVersion("F2.1");
    }

    /**
     * Each read passes the current field as its default, so a key missing from preferences leaves
     * the field as it was. For example, with no bannerId stored, a value set by setDefaultKeys
     * survives.
     */
    public void loadPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.encryptionKey = preferences.getString("EncryptionKey", this.encryptionKey);
        this.defaultSessionId = preferences.getString("sessionID", this.defaultSessionId);
        this.bannerId = preferences.getString("bannerId", this.bannerId);
        this.nativeAdsId = preferences.getString("nativeadsid", this.nativeAdsId);
        // This key must match the one used in savePreferences, or stored values would never be
        // read back.
        this.nativeAdsEvery = preferences.getInt("nativeadsevery1", this.nativeAdsEvery);
        this.interstitialId = preferences.getString("interstitialId", this.interstitialId);
        this.appId = preferences.getString("appId", this.appId);
        this.adsId = preferences.getString("adsID", this.adsId);
        this.adType = preferences.getString("ad_type", this.adType);
    }

    /**
     * Writes exactly the fields that loadPreferences reads; apply() queues the write in the
     * background and reports no failure.
     */
    public void savePreferences(Context context) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        try {
            // Putting a null string removes the key, so a later loadPreferences keeps whatever
            // value the field holds at that time.
            preferences.putString("EncryptionKey", this.encryptionKey);
            preferences.putString("sessionID", this.defaultSessionId);
            preferences.putString("bannerId", this.bannerId);
            preferences.putString("nativeadsid", this.nativeAdsId);
            preferences.putInt("nativeadsevery1", this.nativeAdsEvery);
            preferences.putString("interstitialId", this.interstitialId);
            preferences.putString("adsID", this.adsId);
            preferences.putString("appId", this.appId);
            preferences.putString("ad_type", this.adType);
        } catch (Exception ex) {
        }
        preferences.apply();
    }
}
