/*
 * Shows recently played radios with the same tap-to-play and favourite handling as the other radio
 * lists. loadData makes no request and returns null, so the list content comes from the base
 * class's refreshData and updateList. Those two run on every onResume before super.onResume. The
 * column count comes from uiConfig's recent setting, with 2 as the default.
 */
package com.quaririx.freeradio.fragment;

import com.quaririx.freeradio.adapter.RadioAdapter;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.BaseListAdapter;
import unnamed.RadioItem;

public class RecentRadioFragment extends XRadioListFragment<RadioItem> {

    private int columns ;

    @Override
    public BaseListAdapter createAdapter(ArrayList<RadioItem> radios) {
        RadioAdapter mAdapter = new RadioAdapter(activity, radios, urlHost, viewType, columns);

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
        // This list is never fetched over the network.
        return null;
    }

    @Override
    public void onResume() {
        // Refreshes the list each time the fragment resumes, before the base class resume runs.
        refreshData();
        updateList(false);
        super.onResume();
    }

    @Override
    public void setUpColumns() {
        columns = uiConfig != null ? uiConfig.getRecentColumns():2;
        setNumberColumns(columns);
    }

    @Override
    public void refreshData(){
        super.refreshData();
        // If the base refresh left listData null, updateList(false) is called once more.
        if(listData == null){
            updateList(false);
        }
    }
}
