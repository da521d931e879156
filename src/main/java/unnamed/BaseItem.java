/*
 * Holds the id, name, image and parent id that Gson reads from the server's JSON, plus a runtime
 * favorite flag. Lists, adapters and caches match items through equals and hashCode.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of the listed items. Two items are equal when they are of the same class and
 * have the same id. The favorite flag is set at runtime only.
 */
public class BaseItem implements Cloneable {
    @SerializedName("id") protected long id;
    @SerializedName("name") protected String name;
    @SerializedName("image") protected String image;
    @SerializedName("parent_id") protected long parentId;
    /**
     * transient keeps the flag out of Gson's JSON, so items saved to the database or to cache
     * files come back unflagged until they are synced.
     */
    protected transient boolean favorite;

    public BaseItem(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public void setStationName(String name) { this.name = name; }
    public String getImage() { return image; }
    public String getImageUrl() { return image; }
    public void setImageUrl(String image) { this.image = image; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    /** A shallow copy of the same class. */
    public BaseItem copyItem() {
        try {
            // clone copies field by field, so the copy shares the strings; Cloneable is
            // implemented, so the catch is never reached.
            return (BaseItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Subclasses rewrite a relative image name into a URL on baseUrl. */
    public String resolveImageUrl(String baseUrl) {
        // Returns the raw image, which BaseListAdapter fetches only if it starts with http.
        return image;
    }

    public String getTitleLine() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        // A RadioItem and a CountryItem with the same id are not equal, because the classes must
        // match exactly.
        return other != null && other.getClass() == getClass() && ((BaseItem) other).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, in step with equals, so equal items land in the same hash bucket.
        return Long.hashCode(id);
    }
}
