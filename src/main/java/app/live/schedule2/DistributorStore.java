/*
 * Contract for a hash-keyed distributor cache, with lookup, insert, whole-map access and clear.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.entities.DistributorEntity;

import java.util.Map;

public interface DistributorStore {
    DistributorEntity get(String hash);
    void put(String hash, DistributorEntity entity);
    Map<String, DistributorEntity> getAll();
    void clear();

}
