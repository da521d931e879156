/*
 * Static calls to the radio server's api-freeradio.php endpoint. Each builds a query URL from
 * mainSite, a method name and parameters, opens it through HttpHelper, and hands the reader to
 * ResponseParser.parse together with a Gson TypeToken type for ApiResponse of the wanted item.
 * Every network or parse failure is caught and turned into null, or into nothing for logAction, so
 * callers must treat null as failure. All radio list calls go through getRadiosFiltered, which
 * adds only the filters that are set. searchTrack instead queries Last.fm track search and returns
 * the raw response text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Builds requests to the radio server API and parses the JSON responses.
 */
public class RadioApi implements ApiContract {


    /**
     * Sends getSessionID with the api key, the previous session id as currentid, the client
     * version and the device id, each URL-encoded, plus requestadfree=1, and parses the reply into
     * ApiResponse<SessionInfo>.
     */
    public static ApiResponse<SessionInfo> getSessionId(final String mainSite, final String apiKey,
            final String oldSessionId, final String clientVersion, final String deviceIdentifier) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getSessionID"));
            urlBuilder.append("&api_key=" + UrlEncoder.encode(apiKey));
            urlBuilder.append("&currentid=" + UrlEncoder.encode(oldSessionId));
            urlBuilder.append("&ver=" + UrlEncoder.encode(clientVersion));
            urlBuilder.append("&devid=" + UrlEncoder.encode(deviceIdentifier));
            urlBuilder.append("&requestadfree=1");
            String apiUrl = urlBuilder.toString();

            Log.d("getting session:", apiUrl);

            Reader reader = HttpHelper.getReader(apiUrl);
            Log.d("getting session:", reader.toString());

            // The anonymous TypeToken subclass keeps the generic argument SessionInfo available at
            // run time, which Gson needs to build the nested type.
            Type responseType = new TypeToken<ApiResponse<SessionInfo>>() {}.getType();
            return ResponseParser.parse(reader, responseType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Genre listing: a positive genreId becomes genre_id, with no search or location filter.
     */
    public static ApiResponse<RadioItem> getRadiosByCategory(final String mainSite, final String apiKey,
            final long genreId, final int offset, final int limit) {
        return getRadiosFiltered(mainSite, apiKey, genreId, null, offset, limit, false, "", "", "");
    }

    public static ApiResponse<RadioItem> searchRadios(final String mainSite, final String apiKey,
            final String searchQuery, final int offset, final int limit, final String country,
            final String state, final String city) {
        // A categoryId of -1 leaves out genre_id; empty country, state or city names are left out
        // too.
        return getRadiosFiltered(mainSite, apiKey, -1L, searchQuery, offset, limit, false, country, state, city);
    }

    public static ApiResponse<RadioItem> getRadios(final String mainSite, final String apiKey,
            final int offset, final int limit) {
        return getRadiosFiltered(mainSite, apiKey, -1L, null, offset, limit, false, "", "", "");
    }

    public static ApiResponse<RadioItem> searchRadiosByLocation(final String mainSite, final String apiKey,
            final String country, final String state, final String city, final String searchQuery) {
        // Fixed offset 0 and limit 1, so at most one matching radio is requested.
        return getRadiosFiltered(mainSite, apiKey, -1L, searchQuery, 0, 1, false, country, state, city);
    }

    /**
     * Returns null without any request when stateId is 0. A negative stateId still sends a
     * request, but without state_id. The method sent is getRadiosByCity, and api_key is appended
     * without encoding.
     */
    public static ApiResponse<RadioItem> getRadiosByState(final String mainSite, final String apiKey,
            final long stateId, final String searchQuery, final int offset, final int limit) {
        if (stateId != 0) {
            try {
                StringBuilder urlBuilder = new StringBuilder(mainSite);
                urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getRadiosByCity"));
                urlBuilder.append("&api_key=" + apiKey);
                // offset and limit are sent when they are 0 or more, so passing -1 leaves either
                // one out.
                if (offset >= 0) {
                    urlBuilder.append("&offset=" + offset);
                }
                if (limit >= 0) {
                    urlBuilder.append("&limit=" + limit);
                }
                if (stateId > 0) {
                    urlBuilder.append("&state_id=" + stateId);
                }
                if (!TextUtils.isEmpty(searchQuery)) {
                    urlBuilder.append("&q=" + UrlEncoder.encode(searchQuery));
                }
                String apiUrl = urlBuilder.toString();

                LogUtils.debug("DCM", "==========>getListRadioByStateModel=" + apiUrl);
                return fetchJson(apiUrl, new TypeToken<ApiResponse<RadioItem>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public static ApiResponse<CountryItem> getCountries(final String mainSite, final String apiKey,
            final String searchQuery, final int offset, final int limit) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getCountriesData"));
            urlBuilder.append("&api_key=" + apiKey);
            if (offset >= 0) {
                urlBuilder.append("&offset=" + offset);
            }
            // Here limit is sent only when it is above 0, so a limit of 0 sends no limit, while an
            // offset of 0 is still sent.
            if (limit > 0) {
                urlBuilder.append("&limit=" + limit);
            }
            if (!TextUtils.isEmpty(searchQuery)) {
                urlBuilder.append("&q=" + UrlEncoder.encode(searchQuery));
            }
            String apiUrl = urlBuilder.toString();
            
            LogUtils.debug("DCM", "==========>getListCountryModel=" + apiUrl);
            return fetchJson(apiUrl, new TypeToken<ApiResponse<CountryItem>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ApiResponse<StateItem> getStates(final String mainSite, final String apiKey,
            final long countryId, final int offset, final int limit) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getStatesData"));
            urlBuilder.append("&api_key=" + apiKey);
            if (offset >= 0) {
                urlBuilder.append("&offset=" + offset);
            }
            if (limit > 0) {
                urlBuilder.append("&limit=" + limit);
            }
            // A countryId of 0 or less lists states with no country filter.
            if (countryId > 0) {
                urlBuilder.append("&country_id=" + countryId);
            }
            String apiUrl = urlBuilder.toString();

            LogUtils.debug("DCM", "==========>getListStateModel=" + apiUrl);
            return fetchJson(apiUrl, new TypeToken<ApiResponse<StateItem>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ApiResponse<LocationData> getLocation(final String mainSite, final String apiKey,
            final String isoCode, final String stateName, final String cityName) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getLocationData"));
            urlBuilder.append("&api_key=" + apiKey);
            // iso_code is appended as given, while the state and city names are URL-encoded.
            urlBuilder.append("&iso_code=" + isoCode);
            urlBuilder.append("&state_name=" + UrlEncoder.encode(stateName));
            urlBuilder.append("&city_name=" + UrlEncoder.encode(cityName));
            String apiUrl = urlBuilder.toString();
            
            LogUtils.debug("DCM", "==========>getListCountryModel=" + apiUrl);
            return fetchJson(apiUrl, new TypeToken<ApiResponse<LocationData>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }    

    public static ApiResponse<UiConfig> getRemoteConfigs(final String mainSite, final String apiKey) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getRemoteConfigs"));
            urlBuilder.append("&api_key=" + apiKey);
            String apiUrl = urlBuilder.toString();

            LogUtils.debug("DCM", "==========>getUIConfigModel=" + apiUrl);
            // Parses the getRemoteConfigs reply into ApiResponse<UiConfig>.
            return fetchJson(apiUrl, new TypeToken<ApiResponse<UiConfig>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static ApiResponse<Theme> getThemesDefault(final String mainSite, final String apiKey) {
        // Trace of getThemes(-1, -1, 1): the offset and limit checks both fail and appType passes,
        // so the URL ends "method=getThemes&api_key=K&app_type=1".
        return getThemes(mainSite, apiKey, -1, -1, 1);
    }
    
    public static ApiResponse<Theme> getThemes(final String mainSite, final String apiKey, final int offset, final int limit, final int appType) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getThemes"));
            urlBuilder.append("&api_key=" + apiKey);
            if (offset >= 0) {
                urlBuilder.append("&offset=" + offset);
            }
            if (limit > 0) {
                urlBuilder.append("&limit=" + limit);
            }
            if (appType > 0) {
                urlBuilder.append("&app_type=" + appType);
            }
            String apiUrl = urlBuilder.toString();
            
            LogUtils.debug("DCM", "==========>getListThemes=" + apiUrl);
            return fetchJson(apiUrl, new TypeToken<ApiResponse<Theme>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    // Fetches the URL and parses the JSON response into the given type
    private static <T> ApiResponse<T> fetchJson(String apiUrl, Type type) {
        try {
            Reader reader = HttpHelper.getReader(apiUrl);
            return ResponseParser.parse(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a bundled asset with the same parser used for network replies, so the asset must have
     * the same JSON shape as the server response.
     */
    public static <T> ApiResponse<T> loadFromAssets(Context context, String fileName, Type type) {
        try {
            InputStream is = context.getAssets().open(fileName);
            Reader reader = new InputStreamReader(is);
            return ResponseParser.parse(reader, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes up to three track.search queries with limit=1 and returns the first non-empty body:
     * track and artist joined by a space, then the artist alone, then the track alone. The third
     * body is returned even when empty. With an empty trackName no request is made and null is
     * returned. For example, track "Yesterday" and artist "Beatles" first sends
     * track=encode("Yesterday Beatles").
     */
    public static String searchTrack(final String trackName, final String artistName, final String apiKey) {
        try {
            if (!TextUtils.isEmpty(trackName)) {
                if (!TextUtils.isEmpty(artistName)) {
                    String apiUrl = String.format(
                            LASTFM_API + "?method=track.search&track=%1$s&api_key=%2$s&format=json&limit=1",
                            UrlEncoder.encode(trackName + " " + artistName),
                            apiKey);
                    String apiResponse = HttpHelper.getContent(apiUrl);
                    if (!TextUtils.isEmpty(apiResponse)) {
                        return apiResponse;
                    }
                }
                // Reached when artistName is empty or the combined query returned nothing; the
                // artist name is sent as the track parameter.
                String apiUrl = String.format(
                        LASTFM_API + "?method=track.search&track=%1$s&api_key=%2$s&format=json&limit=1",
                        UrlEncoder.encode(artistName),
                        apiKey);
                String apiResponse = HttpHelper.getContent(apiUrl);
                if (!TextUtils.isEmpty(apiResponse)) {
                    return apiResponse;
                }
                // Last attempt: the track name alone, whose result is returned whether it is empty
                // or not.
                apiUrl = String.format(LASTFM_API + "?method=track.search&track=%1$s&api_key=%2$s&format=json&limit=1",
                        UrlEncoder.encode(trackName),
                        apiKey);
                return HttpHelper.getContent(apiUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports an action to the server.
     */
    public static void logAction(final String mainSite, final int actionId, final String actionParams,
            final String sessionId, final String adsId) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "logAction"));
            urlBuilder.append("&actionid=" + UrlEncoder.encode(Integer.toString(actionId)));
            urlBuilder.append("&currentid=" + UrlEncoder.encode(sessionId));
            urlBuilder.append("&params=" + UrlEncoder.encode(actionParams));
            urlBuilder.append("&adsid=" + UrlEncoder.encode(adsId));
            String apiUrl = urlBuilder.toString();

            // The returned reader is neither read nor kept.
            HttpHelper.getReader(apiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The central radio query. It adds offset and limit when they are 0 or more, genre_id when
     * categoryId is above 0, and country, state, city and q only when they are non-empty, with all
     * text URL-encoded. For example, searchRadios(site, K, "jazz", 20, 10, "France", "", "")
     * builds
     * "site/api2/api-freeradio.php?method=getRadios&api_key=K&offset=20&limit=10&country=France&q=jazz".
     */
    public static ApiResponse<RadioItem> getRadiosFiltered(final String mainSite, final String apiKey,
            final long categoryId, final String searchQuery, final int offset, final int limit,
            final boolean randomize, final String country, final String state, final String city) {
        try {
            StringBuilder urlBuilder = new StringBuilder(mainSite);
            urlBuilder.append(String.format("/api2/api-freeradio.php?method=%1$s", "getRadios"));
            urlBuilder.append("&api_key=" + apiKey);
            if (offset >= 0) {
                urlBuilder.append("&offset=" + offset);
            }
            if (limit >= 0) {
                urlBuilder.append("&limit=" + limit);
            }
            if (categoryId > 0) {
                urlBuilder.append("&genre_id=" + categoryId);
            }
            Log.d("location : ", country + "-" + state + "-" + city);
            if (!TextUtils.isEmpty(country)) {
                urlBuilder.append("&country=" + UrlEncoder.encode(country));
            }
            if (!TextUtils.isEmpty(state)) {
                urlBuilder.append("&state=" + UrlEncoder.encode(state));
            }
            if (!TextUtils.isEmpty(city)) {
                urlBuilder.append("&city=" + UrlEncoder.encode(city));
            }
            if (!TextUtils.isEmpty(searchQuery)) {
                urlBuilder.append("&q=" + UrlEncoder.encode(searchQuery));
            }
            
            String apiUrl = urlBuilder.toString();
            
            LogUtils.debug("DCM", "==========>getListRadioModel=" + apiUrl);
            return fetchJson(apiUrl, new TypeToken<ApiResponse<RadioItem>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
