/*
 * Gson model of the getSessionID reply: a session id plus ad ids, keys, ad settings, a warning
 * message and a site link, all as strings, including the numeric and boolean ad values. Two
 * instances are equal when their session ids match, and two null ids count as equal. hashCode uses
 * the same field, so sets and maps ignore every other field.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SessionInfo {
    @SerializedName("sessionid")
    public String sessionId;
    @SerializedName("interstitialid")
    public String interstitialId;
    @SerializedName("bannerid")
    public String bannerId;
    @SerializedName("nativeadsid")
    public String nativeAdsId;
    @SerializedName("newkey")
    public String newKey;
    @SerializedName("appid")
    public String appId;
    @SerializedName("adtype")
    public String adType;
    @SerializedName("tapjoykey")
    public String tapjoyKey;
    @SerializedName("adsid")
    public String adsId;
    /**
     * These numeric and boolean values arrive as text such as "4" and must be parsed before they
     * go to AppConfig's int and boolean setters.
     */
    @SerializedName("adfreq")
    public String adFrequency;
    @SerializedName("nativeadsevery")
    public String nativeAdsEvery;
    @SerializedName("bannerisnative")
    public String bannerIsNative;
    @SerializedName("warnMsg")
    public String warnMessage;
    @SerializedName("gotosite")
    public String gotoSite;

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == null || !(other instanceof SessionInfo)) {
            return false;
        }
        SessionInfo item = (SessionInfo) other;
        if (TextUtils.equals(sessionId, item.sessionId)) {
            result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return sessionId != null ? sessionId.hashCode() : 0;
    }
}
