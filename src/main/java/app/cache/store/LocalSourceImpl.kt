/*
 * Exposes a download table as a blocking CacheStore: each public method runs one DAO call in an
 * async job on the given dispatcher and waits for it with runBlocking, so callers get the result
 * synchronously. The private helpers each forward to a single downloadDao() method and carry the
 * database work.
 */
package app.cache.store

import app.model.vod.VodPlayableItem
import com.melvero.mca.go.data.persistence.DownloadDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

class LocalSourceImpl(
    private val database: DownloadDatabase,
    private val dispatcher: CoroutineContext
) : CacheStore {


    override fun removeAll() {
        runBlocking {
            GlobalScope.async(dispatcher) {
                clearAll()
            }.await()
        }
    }

    // True when exactly one stored row was updated.
    override fun contains(item: VodPlayableItem): Boolean {
        return runBlocking {
            GlobalScope.async(dispatcher) {
                // Membership is tested by attempting an update, so a matching row is also
                // overwritten with item's current values.
                updatePage(item)
            }.await()
        } == 1
    }


    /**
     * The argument is cast to VodPlayableItem before any database work, so null or another type
     * throws here and nothing is written.
     */
    override fun insert(item: Any?): Long {
        return insertBlocking(item as VodPlayableItem)
    }

    override fun getAll(): List<VodPlayableItem> {
        return runBlocking {
            GlobalScope.async(dispatcher) {
                fetchAll()
            }.await()
        }
    }

    override fun deleteById(id: Long) {
        runBlocking {
            GlobalScope.async(dispatcher) {
                deleteEntry(id)
            }.await()
        }
    }

    /**
     * Returns whatever Long the DAO insert yields, unchanged.
     */
    private fun insertBlocking(videoRequest: VodPlayableItem): Long {
        return runBlocking {
            GlobalScope.async(dispatcher) {
                insertDirect(videoRequest)
            }.await()
        }
    }

    private fun insertDirect(item: VodPlayableItem): Long {
        return database.downloadDao().insert(item)
    }

    private fun updatePage(item: VodPlayableItem): Int {
        return database.downloadDao().update(item)
    }


    private fun fetchAll(): List<VodPlayableItem> {
        return database.downloadDao().fetchItems()
    }

    private fun clearAll() {
        database.downloadDao().deleteAll()
    }

    private fun deleteEntry(id: Long) {
        database.downloadDao().deleteById(id)
    }

    companion object {
        private val TAG = LocalSourceImpl::class.java.simpleName
    }

}
