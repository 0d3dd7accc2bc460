/*
 * Room DAO for the VoDPlayableItem table, adding a full read, a full wipe and a delete by id on
 * top of EntityDao for VodPlayableItem.
 */
package app.cache.dao

import androidx.room.Dao
import androidx.room.Query
import app.model.vod.VodPlayableItem

@Dao
interface VoDPlayableItemDao : EntityDao<VodPlayableItem> {
    /**
     * The order argument is bound as a query parameter, and callers that omit it pass
     * "created_dateD2p".
     */
    @Query("SELECT * FROM VoDPlayableItem order by :order")
    fun fetchItems(order: String="created_dateD2p"): List<VodPlayableItem>

    @Query("DELETE FROM VoDPlayableItem")
    fun deleteAll()

    /**
     * Deleting an id that has no row removes nothing.
     */
    @Query("DELETE FROM VoDPlayableItem where id = :downloadItemId")
    fun deleteById(downloadItemId: Long)
}
