/*
 * Country cells are drawn by BaseListAdapter, which already sets the name and image. bindView only
 * hides the favorite checkbox, every time, so a recycled cell never shows one.
 */
package com.quaririx.freeradio.adapter;

import android.content.Context;
import android.view.View;

import com.quaririx.freeradio.R;

import java.util.ArrayList;

import unnamed.BaseItem;
import unnamed.BaseListAdapter;
import unnamed.CountryItem;

/**
 * Country cells: name and image, without the favorite control.
 */
public class CountryAdapter extends BaseListAdapter {
    public CountryAdapter(Context context, ArrayList<CountryItem> list, String urlHost, int viewType, int columns) {
        super(context, list, urlHost);
    }

    @Override
    protected void bindView(View view, BaseItem item) {
        view.findViewById(R.id.favorite).setVisibility(View.GONE);
    }
}
