/*
 * Holds one server reply, which Gson fills from the JSON fields status, message and data;
 * RadioDatabase also builds one by hand for offline results.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the radio server: a status (200 for success), a message and the list of items.
 */
public class ApiResponse<T> {
    @SerializedName("status") private int status;
    @SerializedName("message") private String message;
    /**
     * Null when the reply has no data field.
     */
    @SerializedName("data") private ArrayList<T> items;

    public ApiResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isSuccessful() {
        // Only exactly 200 counts: another 2xx such as 201 is a failure.
        return status == 200;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    /** The same list as getItems(), under the name the screens use. */
    public ArrayList<T> getData() {
        return items;
    }
}
