/*
 * Gson target for the getLocationData reply: the names and numeric ids of a country, state and
 * city, read through getters. Ids are 0 when the JSON omits them, and names are null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class LocationData {
    @SerializedName("country_name") private String countryName;
    @SerializedName("state_name") private String stateName;
    @SerializedName("city_name") private String cityName;
    @SerializedName("country_id") private long countryId;
    @SerializedName("state_id") private long stateId;
    @SerializedName("city_id") private long cityId;
    
    public String getCountryName() { return countryName; }
    public String getStateName() { return stateName; }
    public String getCityName() { return cityName; }
    
    public long getCountryId() { return countryId; }
    public long getStateId() { return stateId; }
    public long getCityId() { return cityId; }
}
