/*
 * Sets up the app's one activity. A task on TaskRunner's single thread loads the session and the
 * favorites into RadioManager, then posts showFirstScreen back to the main thread, so no list
 * screen is built before the session it reads exists. Every screen is swapped into R.id.content
 * through show, which stamps the screen's listType into its arguments. The list screens call back
 * into startPlaying and updateFavorite, which share the one MediaPlayer and RadioManager's cached
 * lists.
 */
package com.quaririx.freeradio;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.EditText;

import com.quaririx.freeradio.fragment.CountryListFragment;
import com.quaririx.freeradio.fragment.RadioListFragment;
import com.quaririx.freeradio.fragment.RecentRadioFragment;
import com.quaririx.freeradio.fragment.XRadioListFragment;

import java.util.ArrayList;
import java.util.Set;

import unnamed.RadioItem;
import unnamed.RadioManager;
import unnamed.TaskRunner;

/**
 * The app's start: loads the session and the stored favorites off the main thread, then shows
 * the countries, or the radios of the category that the launching intent's "cat_id" names.
 * The bar on top searches the radios and opens the recently played ones.
 */
public class MainActivity extends Activity {
    /** Cache tag of the played radios, the recent screen's listType. */
    public static final int RECENT_TAG = 10;
    /**
     * Created in onCreate, so it is null before then.
     */
    public RadioDatabase database;
    /**
     * One player for the activity's whole life; each startPlaying resets it, so a new radio stops
     * the one playing.
     */
    final MediaPlayer player = new MediaPlayer();
    /**
     * The search screen opened last, kept so that a new query can reuse it while it is on screen.
     */
    private RadioListFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        database = new RadioDatabase(this);
        EditText searchText = findViewById(R.id.search_text);
        // The query is read when the button is tapped, not when the listener is set.
        findViewById(R.id.search_button).setOnClickListener(v -> search(searchText.getText().toString()));
        findViewById(R.id.recent_button).setOnClickListener(v -> show(new RecentRadioFragment(), RECENT_TAG, new Bundle()));
        // Playback starts only when prepareAsync in startPlaying has finished preparing.
        player.setOnPreparedListener(MediaPlayer::start);
        TaskRunner.getInstance().getExecutor().execute(() -> {
            RadioManager manager = RadioManager.getInstance();
            manager.loadSession(this);
            // Cache tag 5 holds the favorites; updateList syncs every list's flags against that
            // tag.
            manager.setList(5, manager.loadFavorites(this, 5));
            // Runs only after the session has loaded, and on the main thread because it works on
            // the fragment manager.
            runOnUiThread(this::showFirstScreen);
        });
    }

    private void showFirstScreen() {
        Bundle args = new Bundle();
        // Gives -1 when the intent has no cat_id, and any id of 0 or less shows the countries;
        // cat_id 42 opens RadioListFragment with listType 7.
        long categoryId = getIntent().getLongExtra("cat_id", -1);
        if (categoryId > 0) {
            args.putLong("cat_id", categoryId);
            show(new RadioListFragment(), 7, args);
        } else {
            show(new CountryListFragment(), 0, args);
        }
    }

    private void show(XRadioListFragment<?> fragment, int listType, Bundle args) {
        args.putInt("listType", listType);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.content, fragment);
        // Back returns to the screen shown before; from the first one it leaves the app.
        if (getFragmentManager().findFragmentById(R.id.content) != null) transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Opens the search screen on the query, or hands the query to the one showing. */
    private void search(String query) {
        // An identity check: the kept screen must be the one now in R.id.content, so once Back has
        // left the search screen a new one is built.
        if (searchFragment != null && searchFragment == getFragmentManager().findFragmentById(R.id.content)) {
            searchFragment.search(query);
        } else {
            Bundle args = new Bundle();
            args.putString("search_data", query);
            searchFragment = new RadioListFragment();
            // listType 8 together with search_data makes the list screen a search, and show puts
            // it on the back stack.
            show(searchFragment, 8, args);
        }
    }

    /** Remembers the radio for the recent screen and plays its stream. */
    public void startPlaying(RadioItem item, ArrayList<RadioItem> list) {
        RadioManager manager = RadioManager.getInstance();
        // containsItem compares by class and id, so a radio played twice is kept once in the
        // recent list.
        if (!manager.containsItem(RECENT_TAG, item)) manager.put(RECENT_TAG, item);
        TaskRunner.getInstance().getExecutor().execute(() -> {
            // The stream URL is resolved on TaskRunner's thread; only the player calls go back to
            // the main thread.
            String url = item.getStreamUrl(this);
            runOnUiThread(() -> {
                try {
                    // reset returns the player to idle from any state, which setDataSource
                    // requires; a failure is only printed, and nothing plays.
                    player.reset();
                    player.setDataSource(url);
                    player.prepareAsync();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        });
    }

    /**
     * Sets the radio's favorite flag, keeps the cache tag in step and stores the radio in
     * "favoritePreferences" under its id, as RadioManager.loadFavorites reads it.
     */
    @SuppressWarnings("unchecked")
    public void updateFavorite(RadioItem item, int tag, boolean isFav) {
        RadioManager manager = RadioManager.getInstance();
        SharedPreferences.Editor editor = getSharedPreferences("favoritePreferences", MODE_PRIVATE).edit();
        // The radio's id as text is the preference key, so each radio has at most one stored
        // entry.
        String key = Long.toString(item.getId());
        item.setFavorite(isFav);
        if (isFav) {
            if (!manager.containsItem(tag, item)) manager.put(tag, item);
            Set<String> values = item.toKeyValueSet();
            // The stored set also carries the time of saving, in milliseconds.
            values.add("updated=" + System.currentTimeMillis());
            editor.putStringSet(key, values);
        } else {
            ArrayList<RadioItem> favorites = (ArrayList<RadioItem>) manager.getList(tag);
            // remove matches by class and id, so a different instance of the same radio is still
            // found; setList is called only when something was removed, and a missing list is left
            // alone.
            if (favorites != null && favorites.remove(item)) manager.setList(tag, favorites);
            editor.remove(key);
        }
        // apply writes to disk in the background, while the flag and the cache have already
        // changed.
        editor.apply();
    }
}
