package app.cache.store;

/**
 * Extends the raw EntityStore, so T is erased to Object here.
 */
public interface CacheStore extends EntityStore {
}
