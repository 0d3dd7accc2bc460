/*
 * Contract for an id-keyed producer cache, with add, read-all and clear.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.CompanyProducer;

import java.util.Map;

public interface ProducerRepository {
    void add(CompanyProducer producer);
    Map<java.lang.Long,CompanyProducer> getProducers();

    void clear();
}
