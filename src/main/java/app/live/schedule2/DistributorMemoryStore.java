/*
 * Keeps distributor entities in memory, keyed by hash, in a LinkedHashMap so that getAll iterates
 * in first-insertion order.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.entities.DistributorEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DistributorMemoryStore implements DistributorStore {
    public Map<String, DistributorEntity> distributors = new LinkedHashMap<>();

    public DistributorEntity get(String hash) {
        return distributors.get(hash);
    }

    public Map<String, DistributorEntity> getAll() {
        // Returns the live map rather than a copy, so any change made through it alters the store.
        return distributors;
    }

    public void put(String hash, DistributorEntity entity) {
        distributors.put(hash, entity);
    }

    public void clear() {
        distributors.clear();
    }
}
