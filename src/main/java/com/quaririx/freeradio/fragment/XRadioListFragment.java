/*
 * Base of the list screens. onCreateView reads the shared config and the arguments, builds the
 * grid, lets the subclass set its columns and starts the first load. Loads run on TaskRunner's
 * single thread, and their results are applied on the main thread, the only place listData, the
 * adapter and loadingMore change. Subclasses supply the adapter, the first page and optionally
 * further pages. The adapter is given listData itself, so appended pages show after a notify.
 */
package com.quaririx.freeradio.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.quaririx.freeradio.MainActivity;
import com.quaririx.freeradio.R;

import java.util.ArrayList;

import unnamed.ApiContract;
import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.BaseItem;
import unnamed.BaseListAdapter;
import unnamed.RadioManager;
import unnamed.TaskRunner;
import unnamed.UiConfig;

/**
 * Base of the list screens: a grid that shows listData, loaded off the main thread by loadData,
 * and a next page from loadMoreData each time the grid is scrolled to its end. The arguments
 * "listType" and "viewType" say which list it is.
 */
public abstract class XRadioListFragment<T extends BaseItem> extends Fragment {
    /**
     * The cast in onCreateView fails if the fragment sits in any other activity.
     */
    protected MainActivity activity;
    protected String urlHost;
    protected String apiKey;
    protected int viewType;
    protected int listType;
    protected UiConfig uiConfig;
    /** The remote config again, read for its go-live flag. */
    protected UiConfig appConfig;
    protected ArrayList<T> listData;
    private GridView gridView;
    private BaseListAdapter adapter;
    /**
     * Set once the first load has started, so loadData runs once per instance until
     * setDataLoaded(false).
     */
    private boolean dataLoaded;
    /**
     * True while a next page is being fetched; it stays true after a null, empty or stale page,
     * which stops further requests until startLoadData clears it.
     */
    private boolean loadingMore;

    public abstract BaseListAdapter createAdapter(ArrayList<T> list);

    public abstract ApiResponse<T> loadData();

    public abstract void setUpColumns();

    /** The page after the items already loaded, page being their count; none by default. */
    public ApiResponse<T> loadMoreData(int page, int totalItemsCount, ArrayList<T> currentData) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        RadioManager manager = RadioManager.getInstance();
        AppConfig session = manager.getSession();
        urlHost = ApiContract.MAIN_SITE;
        // With no session yet, the key is null.
        apiKey = session != null ? session.getApiKey() : null;
        uiConfig = manager.getUiConfig();
        appConfig = uiConfig;
        // Arguments are read before setUpUI so that setUpColumns can depend on listType and
        // viewType.
        readArguments();
        gridView = (GridView) inflater.inflate(R.layout.fragment_list, container, false);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last cell is visible: with first 10 and 6 visible of 16, 10 + 6
                // >= 16 asks for more. A total of 0 is excluded so an empty grid does not page,
                // and loadingMore absorbs the repeated scroll events.
                if (total > 0 && first + visible >= total) loadMore();
            }
        });
        setUpUI();
        // Called after setUpUI, since updateList needs the grid.
        startLoadData();
        return gridView;
    }

    public void setUpUI() {
        setUpColumns();
    }

    public void setNumberColumns(int columns) {
        gridView.setNumColumns(columns);
    }

    public void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            listType = b.getInt("listType");
            viewType = b.getInt("viewType");
        }
    }

    public void setDataLoaded(boolean loaded) {
        dataLoaded = loaded;
    }

    /** Runs loadData off the main thread, unless done already; a null reply keeps listData. */
    public void startLoadData() {
        if (dataLoaded) return;
        dataLoaded = true;
        TaskRunner.getInstance().getExecutor().execute(() -> {
            ApiResponse<T> resp = loadData();
            activity.runOnUiThread(() -> {
                if (resp != null) listData = resp.getData();
                // A fresh first page ends any paging in progress and lets paging start again.
                loadingMore = false;
                updateList(false);
            });
        });
    }

    /** Appends the next page; an empty one marks the end of the list. */
    private void loadMore() {
        if (loadingMore || listData == null) return;
        loadingMore = true;
        // The list is captured so that a page arriving after listData was replaced can be
        // recognised and dropped.
        ArrayList<T> current = listData;
        int count = current.size();
        TaskRunner.getInstance().getExecutor().execute(() -> {
            // page and total are both the loaded count: with 20 items loaded, the call is
            // loadMoreData(20, 20, list).
            ApiResponse<T> resp = loadMoreData(count, count, current);
            ArrayList<T> more = resp != null ? resp.getData() : null;
            activity.runOnUiThread(() -> {
                if (more == null || more.isEmpty() || current != listData) return;
                listData.addAll(more);
                updateList(true);
                // Cleared only after the page is in the grid, so the scroll events the new cells
                // cause don't start another load.
                loadingMore = false;
            });
        });
    }

    /** Rereads listData from RadioManager's cache under the listType tag (the played radios). */
    @SuppressWarnings("unchecked")
    public void refreshData() {
        // Null when nothing is cached under the tag; updateList then shows an empty grid.
        listData = (ArrayList<T>) RadioManager.getInstance().getList(listType);
    }

    /**
     * Shows listData with the favorite flags of cache tag 5: by telling the adapter when only
     * the list's contents changed, else through a new adapter.
     */
    public void updateList(boolean contentsChanged) {
        RadioManager.getInstance().syncFavorites(listData, 5);
        // notifyDataSetChanged is enough only because the adapter holds listData itself; after
        // listData is replaced, a call with false builds a new adapter.
        if (contentsChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // A null listData gets an empty list, so the grid shows no cells.
            adapter = createAdapter(listData != null ? listData : new ArrayList<>());
            gridView.setAdapter(adapter);
        }
    }
}
