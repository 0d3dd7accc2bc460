/*
 * Generic store contract: insert returning a long, getAll, deleteById, removeAll.
 */
package app.cache.store;

import java.util.List;

public interface EntityStore<T> {
    void deleteById(long id);

    List<T> getAll();

    long insert(T entity);

    void removeAll();
}
