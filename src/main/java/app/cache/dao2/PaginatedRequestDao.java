package app.cache.dao2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.channel.entity.PaginatedRequestEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data Access Object for cached paginated requests, stored by cache key.
 */
@Dao
public interface PaginatedRequestDao {
 // ===== Request Cache Operations =====

 @Query("SELECT * FROM paginated_requests WHERE _id = :cacheKey LIMIT 1")
 PaginatedRequestEntity getPaginatedRequest(String cacheKey);

 // ===== Insert/Update Operations =====

 @Insert(onConflict = OnConflictStrategy.REPLACE)
 Object insertPaginatedRequest(PaginatedRequestEntity request, Continuation<? super Unit> continuation);

 // ===== Cleanup Operations =====

 @Query("DELETE FROM paginated_requests ")
 Object deleteAllPaginatedRequests(Continuation<? super Unit> continuation);
}
