/*
 * Radio cells: BaseListAdapter fills in the name and image, and bindView adds the tap and the
 * favorite toggle by handing the radio to two listeners. The listener fields are read when a click
 * happens, so a listener set after binding still takes effect.
 */
package com.quaririx.freeradio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.quaririx.freeradio.R;

import java.util.ArrayList;

import unnamed.BaseItem;
import unnamed.BaseListAdapter;
import unnamed.RadioItem;

/**
 * Radio cells: a tap on the cell plays the radio, and the favorite control shows and toggles its
 * favorite flag.
 */
public class RadioAdapter extends BaseListAdapter {
    public interface OnItemClickListener {
        void onItemClick(RadioItem item);
    }

    public interface OnFavoriteListener {
        void onFavorite(RadioItem item, boolean isFav);
    }

    private OnItemClickListener onItemClickListener;
    private OnFavoriteListener onFavoriteListener;

    public RadioAdapter(Context context, ArrayList<RadioItem> list, String urlHost, int viewType, int columns) {
        super(context, list, urlHost);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnFavoriteListener(OnFavoriteListener listener) {
        onFavoriteListener = listener;
    }

    @Override
    protected void bindView(View view, BaseItem item) {
        RadioItem radio = (RadioItem) item;
        // Set again on every bind, so a recycled cell plays the radio it shows now.
        view.setOnClickListener(v -> onItemClickListener.onItemClick(radio));
        CheckBox favorite = view.findViewById(R.id.favorite);
        // Shows the radio's flag, which updateList has synced from tag 5 before the adapter binds.
        favorite.setChecked(radio.isFavorite());
        // isChecked is read after the click has toggled the box, so it is the new state: a tap on
        // an unchecked box sends true.
        favorite.setOnClickListener(v -> onFavoriteListener.onFavorite(radio, favorite.isChecked()));
    }
}
