/*
 * Loads countries for a paged list from RadioApi, ten per request, numbers each item's position,
 * and shows them through a CountryAdapter. loadData first waits for setUpUI to set dataReady
 * before its request, while loadMoreData runs setUpUI itself if that has not happened yet.
 * createAdapter reads the columns field that setUpColumns fills from uiConfig; until setUpColumns
 * runs, the field is still 0.
 */
package com.quaririx.freeradio.fragment;

import com.quaririx.freeradio.adapter.CountryAdapter;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.BaseListAdapter;
import unnamed.CountryItem;
import unnamed.Network;
import unnamed.RadioApi;

public class CountryListFragment extends XRadioListFragment<CountryItem> {

    /**
     * Becomes true once setUpUI has run. loadData polls it and loadMoreData checks it.
     */
    private boolean dataReady = false;
    private int columns ;

    @Override
    public BaseListAdapter createAdapter(ArrayList<CountryItem> countries) {
        return new CountryAdapter(activity, countries, urlHost, viewType, columns);
    }

    @Override
    public void setUpUI() {
        super.setUpUI();
        dataReady = true;
    }

    @Override
    public ApiResponse<CountryItem> loadData() {
        ApiResponse<CountryItem> resp = null;
        // busy-wait up to 10 seconds until the UI has been set up
        long time = System.currentTimeMillis();
        // The loop ends when dataReady turns true or just after 10000 ms have passed. The request
        // below is made in either case.
        while (System.currentTimeMillis()-time<=10000){
            if(dataReady){
                break;
            }
        }
        // When the device is offline, resp stays null and null is returned.
        if(Network.isOnline(activity)) resp = RadioApi.getCountries(urlHost, apiKey,"", 0,10);
        ArrayList<CountryItem> countries = resp!=null?resp.getData():null;
        if(countries!=null){
            for (int i = 0; i < countries.size(); i++) {
                // Positions on the first page are zero-based list indexes.
                countries.get(i).position = i;
            }
        }
        return resp;
    }

    @Override
    public ApiResponse<CountryItem> loadMoreData(int page, int totalItemsCount, ArrayList<CountryItem> currentData) {
        if(!dataReady) setUpUI();
        ApiResponse<CountryItem> resp = null;
        if (Network.isOnline(activity)) resp = RadioApi.getCountries(urlHost, apiKey,"", page,10);
        ArrayList<CountryItem> countries = resp != null ? resp.getData():null;
        if(countries!=null){
            for (int i = 0; i < countries.size(); i++) {
                // The position is the page plus the index, so page 2 numbers its ten items 2
                // through 11.
                countries.get(i).position = page + i;
            }
        }
        return resp;
    }

    @Override
    public void setUpColumns() {
        // Falls back to 2 columns when there is no uiConfig.
        columns = uiConfig != null ? uiConfig.getCountryColumns():2;
        setNumberColumns(columns);
    }
}
