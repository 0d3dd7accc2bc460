/*
 * Declares the EPG cache operations: clearing, version lookup, page-cache checks and request
 * bookkeeping, in both suspending and fire-and-forget forms.
 */
package app.epg.counter

interface EpgSyncService {

    suspend fun cleanEPGSuspend(epgVersion: Long? = null)

    suspend fun isPageCached(cacheKey: String): Boolean

    suspend fun isEpgCached(): Boolean

    fun insertPaginatedRequest(cacheKey: String, datetime: Long)

    fun getCachedEpgVersion(): Long

    fun hasEpgVersion(): Boolean

    fun cleanEPG()
}
