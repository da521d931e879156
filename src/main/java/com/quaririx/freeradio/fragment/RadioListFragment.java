/*
 * Lists radio stations for a category (listType 7) or a search (listType 8), fetching ten per
 * request from RadioApi. Each successful response is saved with activity.database and its items
 * are numbered by position. Search requests also send the country, state and city names read from
 * the "locationPreferences" shared preferences. When appConfig does not enable go-live, a type 8
 * search reads activity.database.searchOffline instead. Taps and favourite toggles from the
 * adapter go to the activity, and search() swaps the query and restarts loading.
 */
package com.quaririx.freeradio.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quaririx.freeradio.adapter.RadioAdapter;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.BaseListAdapter;
import unnamed.Network;
import unnamed.RadioApi;
import unnamed.RadioItem;

public class RadioListFragment extends XRadioListFragment<RadioItem> {

    /**
     * These are overwritten from shared preferences on every search load.
     */
    private String countryName = "", stateName = "", cityName = "";

    private int columns ;
    /**
     * Read from "cat_id" for every list type. It is -1 when the argument is missing.
     */
    private long categoryId;
    /**
     * Set from "state_id" only when listType is 11. It is -1 when the argument is missing.
     */
    private long stateId;

    /**
     * The search text comes from the "search_data" argument or from search().
     */
    private String searchQuery;

    @Override
    public BaseListAdapter createAdapter(ArrayList<RadioItem> radios) {
        Log.d("creating adapter", "adapter for RadioModel FragmentDetailList");
        RadioAdapter mAdapter = new RadioAdapter(activity, radios, urlHost, viewType, columns);
        // The whole list goes to the player together with the tapped item.
        mAdapter.setOnItemClickListener(item -> {
            playRadio(radios, item);
        });

        mAdapter.setOnFavoriteListener((item, isFav) -> toggleFavorite(item, isFav));
        return mAdapter;
    }

    private void playRadio(ArrayList<RadioItem> radios, RadioItem item) {
        activity.startPlaying(item, radios);
    }

    private void toggleFavorite(RadioItem item, boolean isFav) {
        activity.updateFavorite(item, 5, isFav);
    }

    @Override
    public ApiResponse<RadioItem> loadData() {
        ApiResponse<RadioItem> resp = null;
        // A missing appConfig counts as go-live disabled.
        boolean enableGoLive = appConfig != null && appConfig.isGoLiveEnabled();
        // With go-live on, an online device queries the API by listType; an offline device gets a
        // null resp. With go-live off, only listType 8 loads anything, from the local database.
        if (Network.isOnline(activity) && enableGoLive) {
            if (listType == 7) {
                resp = RadioApi.getRadiosByCategory(urlHost, apiKey, categoryId, 0, 10);
            }else if(listType == 8){
                SharedPreferences settings;
                // Mode 0 is Context.MODE_PRIVATE. Any missing key reads as an empty string.
                settings = activity.getSharedPreferences("locationPreferences", 0);
                stateName = settings.getString("stateName", "");
                countryName = settings.getString("countryName", "");
                cityName = settings.getString("cityName", "");
                resp = RadioApi.searchRadios(urlHost, apiKey, searchQuery, 0, 10, countryName, stateName, cityName);
            }
        }else if(!enableGoLive && listType == 8){
            // The offline search runs whatever the connectivity is.
            resp = activity.database.searchOffline(searchQuery);
        }
        // Only successful responses are saved, and that includes successful offline search
        // results.
        if(resp!=null && resp.isSuccessful()){
            activity.database.saveRadios(resp.getData(), 5);
        }
        if(resp!=null){
            ArrayList<RadioItem> radios = resp.getData();
            for (int i = 0; i < radios.size(); i++) {
                radios.get(i).position  = i;
            }
        }
        return resp;
    }

    @Override
    public ApiResponse<RadioItem> loadMoreData(int page, int totalItemsCount, ArrayList<RadioItem> currentData) {
        // Unlike loadData, no connectivity or go-live check.
        ApiResponse<RadioItem> resp = null;
        // Any listType other than 7 or 8 leaves resp null.
        if (listType == 7) {
            resp = RadioApi.getRadiosByCategory(urlHost, apiKey, categoryId, page, 10);
        }else if(listType == 8){
            SharedPreferences settings;
            settings = activity.getSharedPreferences("locationPreferences", 0);
            stateName = settings.getString("stateName", "");
            countryName = settings.getString("countryName", "");
            cityName = settings.getString("cityName", "");
            resp = RadioApi.searchRadios(urlHost, apiKey, searchQuery, page, 10,countryName,stateName,cityName);
        }
        if(resp!=null && resp.isSuccessful()){
            activity.database.saveRadios(resp.getData(), 5);
        }
        if(resp!=null){
            ArrayList<RadioItem> radios = resp.getData();
            for (int i = 0; i < radios.size(); i++) {
                // The position is the page plus the index, the same numbering as in the country
                // list.
                radios.get(i).position  = page + i;
            }
        }
        return resp;
    }

    @Override
    public void setUpColumns() {
        // listType 7 uses the category column count and every other type uses the search count.
        // Both fall back to 2.
        if(listType == 7){
            columns = uiConfig != null ? uiConfig.getCategoryColumns():2;
        }else{
            columns = uiConfig != null ? uiConfig.getSearchColumns():2;
        }
        setNumberColumns(columns);
    }


    @Override
    public void readArguments() {
        super.readArguments();
        Bundle b = getArguments();
        if(b!=null){
            categoryId = b.getLong("cat_id",-1);
            if(listType == 8){
                searchQuery = b.getString("search_data");
            }
            if(listType == 11){
                stateId = b.getLong("state_id",-1);
            }
        }
    }

    /**
     * A null or empty query, or a missing activity, does nothing. Exceptions thrown while
     * restarting the load are printed and swallowed.
     */
    public void search(String query) {
        try {
            if (!TextUtils.isEmpty(query)) {
                if (activity != null) {
                    searchQuery = query;
                    // Clears the loaded flag, then starts a fresh load that picks up the new
                    // searchQuery.
                    setDataLoaded(false);
                    startLoadData();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
