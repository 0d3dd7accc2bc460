package com.melvero.mca.gvpclient.request.bff

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import arrow.fx.IO

/**
 * Interface to define the repository operations of BFF service
 *
 * Those operations have an implementation for the real repository and another
 * implementation for the mock repository
 *
 * @see BFFMockRepositoryImpl
 * @see BFFRepositoryImpl
 */
interface BFFRepository {
    /**
     * Lite and full detail return the same item type and differ only in the requested endpoint.
     */
    suspend fun getDetailLite(id: String): IO<BFFVoDItem>
    suspend fun getDetail(id: String): IO<BFFVoDItem>
}
