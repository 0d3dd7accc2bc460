/*
 * Looks up a playable item by numeric id using a linear scan.
 */
package app.download.core;

import app.model.vod.VodPlayableItem;

import java.util.List;

public final class ItemFinder {

    public static final VodPlayableItem findById(List<? extends VodPlayableItem> items, long id) {

        VodPlayableItem item = null;
        for (VodPlayableItem it : items) {
            if (it.getId() == id){
                item = it;
                break;
            }
        }
        // Gives the first match when ids repeat, and null when nothing matches.
        return item;
    }
}
