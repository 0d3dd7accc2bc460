/*
 * Room access to the cached paginated requests, keyed by a string cacheKey that is matched against
 * the _id column; saving a request with a key already present replaces that row, and clearing
 * removes every cached request at once.
 */
package app.cache.dao2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.channel.entity.PaginatedRequestEntity

/**
 * A key with no stored row makes the lookup return null.
 */
@Dao
interface PaginatedRequestDao {
    // ===== Request Cache Operations =====

    @Query("SELECT * FROM paginated_requests WHERE _id = :cacheKey LIMIT 1")
    fun getPaginatedRequest(cacheKey: String): PaginatedRequestEntity?

    // ===== Insert/Update Operations =====

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPaginatedRequest(request: PaginatedRequestEntity)

    // ===== Cleanup Operations =====

    @Query("DELETE FROM paginated_requests ")
    suspend fun deleteAllPaginatedRequests()
}
