package app.cache.store;

import java.util.List;

import app.model.vod.VodPlayableItem;

/**
 * Extends the raw EntityStore, so T is erased to Object here.
 */
public interface CacheStore extends EntityStore {
    List<VodPlayableItem> getAll();

    /** Writes the stored row of this item again; true when one row was updated. */
    boolean contains(VodPlayableItem item);
}
