package producer.cache

import com.melvero.mca.gvpclient.model.app.CompanyProducer

/***
 * Interface of manipulate with cached entity type Producers.
 */
interface ProducerCache {
    /**
     * This method is used to query the cached producers
     */
    fun getProducer(id: Long?): CompanyProducer?

    /**
     * Fetches the producers from the source when none are cached yet
     */
    fun refresh()

    companion object Loader

    fun isAmazonProducer(id: Long?): Boolean

    /**
     * Drops all cached producers, so a later refresh fetches them from the source again.
     */
    fun reset()
}
