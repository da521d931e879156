/*
 * A radio station record filled by Gson from the server's radio JSON: location, frequencies,
 * social links and stream link, plus transient now-playing fields that Gson skips. getStreamUrl
 * turns the stored link into a playable URL, fetching and reading .pls or .m3u playlists when
 * online. copy duplicates the fields into a new instance, and toKeyValueSet flattens them into
 * name=value strings. resolveImageUrl makes a bare image name into a .png URL under the radio
 * uploads path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class RadioItem extends BaseItem {
    @SerializedName("bitrate") private String bitrate;
    @SerializedName("type_radio") private String typeRadio;
    @SerializedName("source_radio") private String sourceRadio;
    @SerializedName("link_radio") private String linkRadio;
    @SerializedName("tags") private String tags;
    @SerializedName("user_agent_radio") private String userAgentRadio;
    @SerializedName("url_facebook") private String facebookUrl;
    @SerializedName("url_twitter") private String twitterUrl;
    @SerializedName("url_website") private String websiteUrl;
    @SerializedName("url_instagram") private String instagramUrl;
    @SerializedName("state_id") private long stateId;
    @SerializedName("city_id") private long cityId;
    @SerializedName("country_name") private String countryName;
    @SerializedName("state_name") private String stateName;
    @SerializedName("city_name") private String cityName;
    /**
     * A boxed Double, so an fm value missing from the JSON stays null instead of 0.0.
     */
    @SerializedName("fm") private Double frequencyFm;
    @SerializedName("am") private String frequencyAm;
    @SerializedName("city_img") private String cityImg;
    @SerializedName("radio_genres") private String radioGenres;
    @SerializedName("frequency") private String frequency;
    @SerializedName("description") private String description;

    /**
     * transient keeps these out of Gson serialization; they are set only through setters, and copy
     * carries them over.
     */
    private transient String nowPlayingTitle;
    private transient String nowPlayingArtist;
    private transient String nowPlayingExtra;
    /**
     * Stays -1 until a caller assigns a position; copy does not carry it over.
     */
    public int position = -1;
    
    @Override
    public BaseItem copyItem() {
        // Returns copy(), so callers working with BaseItem get a RadioItem with all the radio
        // fields.
        return this.copy();
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Returns linkRadio unchanged unless it contains .pls or .m3u, checked case-insensitively.
     * .m3u8 is tested first because it also contains ".m3u" and must not be fetched as a playlist.
     * Any exception falls through to the raw link.
     */
    public String getStreamUrl(Context context) {
        try {
            if (!TextUtils.isEmpty(linkRadio)) {
                if ((linkRadio.toLowerCase().contains(".m3u8"))) {
                    return linkRadio;
                } else if (linkRadio.toLowerCase().contains(".pls")) {
                    // A link such as X/listen.pls?sid=1 is cut to X/ without any fetch.
                    if (linkRadio.contains("listen.pls?")) {
                        return linkRadio.substring(0, linkRadio.indexOf("listen.pls?"));
                    }

                    String stationsUrl = "";
                    // When offline, stationsUrl stays empty and the method ends by returning
                    // linkRadio.
                    if (Network.isOnline(context)) {
                        stationsUrl = HttpHelper.getContent(linkRadio);
                    }

                    // Playlist content: take the first "File..=" entry, else the content itself
                    if (!TextUtils.isEmpty(stationsUrl)) {
                        String[] lines = stationsUrl.split("\\n");
                        if (lines != null && lines.length > 0) {
                            for (String line : lines) {
                                // Any line containing File qualifies, in file order; a line with
                                // no '=' splits into one part and is skipped.
                                if (line.contains("File")) {
                                    // Splits at the first run of '=' characters, so "File1=U?a=b"
                                    // gives ["File1", "U?a=b"] and U?a=b is returned.
                                    String[] stationUrlArray = line.split("\\=+", 2);
                                    if (stationUrlArray != null && stationUrlArray.length >= 2) {
                                        return stationUrlArray[1];
                                    }
                                }
                            }

                            // No usable File line was found, so the whole fetched text is returned
                            // as the URL.
                            return stationsUrl;
                        }
                    }
                } else if (linkRadio.toLowerCase().contains(".m3u")) {
                    String m3uUrl = "";
                    if (Network.isOnline(context)) {
                        m3uUrl = HttpHelper.getContent(linkRadio);
                    }

                    // The first line that is neither empty nor a '#' comment is the stream URL.
                    if (!TextUtils.isEmpty(m3uUrl)) {
                        // Splitting on \n leaves a trailing \r on CRLF playlists; the trim removes
                        // it, so "S\r" yields "S".
                        for (String line : m3uUrl.split("\\n")) {
                            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) return line.trim();
                        }
                    }

                    // When offline or when the fetch has no such line, the ".m3u" text is removed
                    // from the link. Only the exact lower-case ".m3u" is removed.
                    return linkRadio.replace(".m3u", "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return linkRadio;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public RadioItem(long id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTypeRadio(String typeRadio) {
        this.typeRadio = typeRadio;
    }

    public void setSourceRadio(String sourceRadio) {
        this.sourceRadio = sourceRadio;
    }

    public void setLinkRadio(String linkRadio) {
        this.linkRadio = linkRadio;
    }

    public void setUserAgentRadio(String userAgentRadio) {
        this.userAgentRadio = userAgentRadio;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    /**
     * Builds a new item from id, name and image, then copies every field declared in this class
     * through its setter, including the transient now-playing fields, but not position.
     */
    public RadioItem copy() {
        RadioItem item = new RadioItem(id, name, image);
        item.setStateId(parentId);
        item.setBitrate(bitrate);
        item.setLinkRadio(linkRadio);
        item.setTypeRadio(typeRadio);
        item.setRadioGenres(radioGenres);
        item.setFrequency(frequency);
        item.setSourceRadio(sourceRadio);
        item.setTags(tags);
        item.setFacebookUrl(facebookUrl);
        item.setTwitterUrl(twitterUrl);
        item.setWebsiteUrl(websiteUrl);
        item.setInstagramUrl(instagramUrl);
        item.setUserAgentRadio(userAgentRadio);
        item.setFrequencyAm(frequencyAm);
        item.setFrequencyFm(frequencyFm);
        item.setCountryName(countryName);
        item.setStateName(stateName);
        item.setCityName(cityName);
        item.setNowPlayingTitle(nowPlayingTitle);
        item.setNowPlayingArtist(nowPlayingArtist);
        item.setNowPlayingExtra(nowPlayingExtra);
        // This runs after setStateId(parentId) above, so the copy ends with this item's own
        // stateId.
        item.setStateId(stateId);
        item.setCityId(cityId);
        item.setCityImg(cityImg);
        item.setDescription(description);

        return item;
    }

    @Override
    public String resolveImageUrl(String baseUrl) {
        // Rewrites image in place: for example, "abc" with base B becomes
        // "B/uploads/radios/abc.png". An image already starting with http, or an empty base, is
        // left as it is.
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") && !TextUtils.isEmpty(baseUrl)) {
            image = baseUrl + "/uploads/radios/" + image + ".png";
        }

        return super.getImage();
    }

    public String getNowPlayingTitle() {
        return nowPlayingTitle;
    }

    public void setNowPlayingTitle(String nowPlayingTitle) {
        this.nowPlayingTitle = nowPlayingTitle;
    }

    public void setNowPlayingArtist(String nowPlayingArtist) {
        this.nowPlayingArtist = nowPlayingArtist;
    }

    @Override
    public String getTitleLine() {
        // Returns the name followed by a newline, or an empty string when the name is empty;
        // now-playing data is not included.
        StringBuilder titleText = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            titleText.append(name + "\n");
        }

        return titleText.toString();
    }

    public void setNowPlayingExtra(String nowPlayingExtra) {
        this.nowPlayingExtra = nowPlayingExtra;
    }

    /**
     * Title "Song" and artist "Band" give "Song - Band", a title alone gives just the title, and a
     * missing title gives null even when an artist is set.
     */
    public String getNowPlayingText() {
        if (!TextUtils.isEmpty(nowPlayingTitle)) {
            StringBuilder playingText = new StringBuilder();
            playingText.append(nowPlayingTitle);
            if (!TextUtils.isEmpty(nowPlayingArtist)) {
                playingText.append(" - ");
                playingText.append(nowPlayingArtist);
            }

            return playingText.toString();
        }

        return null;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    /**
     * A HashSet has no order, and id is not included. Link, country, state and city each appear
     * under two keys, such as link and link_radio. Null fields become the text "null", as in
     * "tags=null".
     */
    public Set<String> toKeyValueSet() {
        Set<String> values = new HashSet<>();
        values.add("name=" + name);
        values.add("tags=" + tags);
        values.add("link=" + linkRadio);
        values.add("img=" + image);
        values.add("genre=" + radioGenres);
        values.add("am=" + frequencyAm);
        values.add("fm=" + frequencyFm);
        values.add("country=" + countryName);
        values.add("state=" + stateName);
        values.add("city=" + cityName);
        values.add("bitrate=" + bitrate);
        values.add("type_radio=" + typeRadio);
        values.add("source_radio=" + sourceRadio);
        values.add("link_radio=" + linkRadio);
        values.add("user_agent_radio=" + userAgentRadio);
        values.add("state_id=" + stateId);
        values.add("city_id=" + cityId);
        values.add("country_name=" + countryName);
        values.add("state_name=" + stateName);
        values.add("city_name=" + cityName);
        values.add("city_img=" + cityImg);
        values.add("radio_genres=" + radioGenres);
        values.add("frequency=" + frequency);
        values.add("description=" + description);
        return values;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public Double getFrequencyFm() {
        return frequencyFm;
    }

    public void setFrequencyFm(Double frequencyFm) {
        this.frequencyFm = frequencyFm;
    }

    public String getFrequencyAm() {
        return frequencyAm;
    }

    public void setFrequencyAm(String frequencyAm) {
        this.frequencyAm = frequencyAm;
    }

    public String getCityImg() {
        return cityImg;
    }

    public void setCityImg(String cityImg) {
        this.cityImg = cityImg;
    }

    public String getRadioGenres() {
        return radioGenres;
    }

    public void setRadioGenres(String radioGenres) {
        this.radioGenres = radioGenres;
    }

    public String getDisplayFrequency() {
        // FM wins when it is set and non-zero and is printed with Double.toString, so 101.5 gives
        // "101.5" and 98 gives "98.0"; otherwise the AM string is returned, which may be null.
        if (frequencyFm != null && frequencyFm != 0) {
            return frequencyFm.toString();
        }

        return frequencyAm;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
