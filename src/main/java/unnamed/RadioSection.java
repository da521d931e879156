/*
 * A titled list of radios; title has no setter in this class, and the list is exposed directly.
 */
package unnamed;

import java.util.ArrayList;

public class RadioSection {
    private String title;
    public ArrayList<RadioItem> radios = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<RadioItem> getRadios() {
        return radios;
    }
}
