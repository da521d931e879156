/*
 * Gson builds states through the no-argument constructor, with id 0 until the JSON is read.
 */
package unnamed;

/**
 * A state of a country, as the server lists it.
 */
public class StateItem extends BaseItem {
    protected StateItem() {
        super(0, null, null);
    }
}
