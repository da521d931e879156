/*
 * Memory is the first source. get returns the list held for a tag, and only on a miss reads the
 * tag's file, which needs a folder from the supplier and a type from registerType. put replaces
 * the held list and rewrites the whole file. putAt, contains and isValid are built on get and put.
 * Every method is synchronized on the store, and putAt's inner calls reenter the same lock.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Lists kept per tag, in memory and as JSON files in the cache folder, which the supplier gives
 * (null while there is none). A list missing from memory is read back from its file, parsed as
 * the type registered for its tag.
 */
public class CacheStore {
    private final Supplier<File> directory;
    /**
     * Types matter only for reading files; a tag without one is served from memory alone.
     */
    private final Map<Integer, Type> types = new HashMap<>();
    private final Map<Integer, ArrayList<Object>> lists = new HashMap<>();
    private final Gson gson = new Gson();

    public CacheStore(Supplier<File> directory) {
        this.directory = directory;
    }

    public void registerType(int tag, Type type) {
        types.put(tag, type);
    }

    private File file(int tag) {
        File dir = directory.get();
        // Each tag has its own file: tag 10 is cache_10.json.
        return dir != null ? new File(dir, "cache_" + tag + ".json") : null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> get(int tag) {
        ArrayList<Object> list = lists.get(tag);
        // The held list itself is returned, so a caller that changes it changes the cache.
        if (list != null) return (ArrayList<T>) list;
        File file = file(tag);
        if (file != null && file.exists() && types.containsKey(tag)) {
            try (Reader reader = new FileReader(file)) {
                list = gson.fromJson(reader, types.get(tag));
                // A corrupt or unreadable file is printed and gives null, and nothing is held, so
                // the next get tries the file again.
                if (list != null) lists.put(tag, list);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return (ArrayList<T>) list;
    }

    @SuppressWarnings("unchecked")
    public synchronized void put(int tag, ArrayList<?> list) {
        // Memory is updated first, so a failed or skipped file write still leaves the list
        // available until clear.
        lists.put(tag, (ArrayList<Object>) list);
        File file = file(tag);
        if (file == null) return;
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(list, writer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void putAt(int tag, int at, Object item) {
        ArrayList<Object> list = get(tag);
        if (list == null) list = new ArrayList<>();
        // The index is clamped: putAt(tag, 5, item) on a 2-item list appends at index 2, and an
        // index of 0 puts the item first.
        list.add(Math.min(at, list.size()), item);
        put(tag, list);
    }

    public synchronized boolean contains(int tag, Object item) {
        ArrayList<Object> list = get(tag);
        // Uses equals, which for BaseItem means same class and same id.
        return list != null && list.contains(item);
    }

    /** Whether a list is cached for the tag, in memory or in its file. */
    public synchronized boolean isValid(int tag) {
        return get(tag) != null;
    }

    /** Drops the list from memory only: the next get reads its file again. */
    public synchronized void clear(int tag) {
        lists.remove(tag);
    }

    public synchronized void clearAll() {
        lists.clear();
    }

    /** Drops the list and its file. */
    public synchronized void remove(int tag) {
        lists.remove(tag);
        File file = file(tag);
        if (file != null) file.delete();
    }

    public synchronized void release() {
        // Same as clearAll: the files stay.
        lists.clear();
    }
}
