/*
 * Room row in paginated_requests, keyed by a string id, with a datetime stored as a Long.
 */
package app.channel.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "paginated_requests"
)
data class PaginatedRequestEntity(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val id: String?,
    @ColumnInfo(name = "datetime")
    val datetime: Long
) {
    companion object
}
