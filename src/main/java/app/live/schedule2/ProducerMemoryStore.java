/*
 * Caches producer companies in memory, keyed by getId(), in first-insertion order.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.CompanyProducer;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProducerMemoryStore implements ProducerRepository {
    public Map<Long,CompanyProducer> producers = new LinkedHashMap<>();

    @Override
    public void add(CompanyProducer producer) {
        // Adding a producer whose id is already stored replaces the entry without moving it.
        producers.put(producer.getId(), producer);
    }

    public Map<Long, CompanyProducer> getProducers() {
        return producers;
    }


    public void clear() {
        producers.clear();
    }
}
