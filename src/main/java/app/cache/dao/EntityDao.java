/*
 * Generic Room DAO; insert and update both use conflict strategy 1, REPLACE.
 */
package app.cache.dao;

import androidx.room.Insert;
import androidx.room.Update;

public interface EntityDao<T> {
    @Insert(onConflict = 1)
    long insert(T t);

    @Update(onConflict = 1)
    int update(T t);
}
