/*
 * Room queries over CommonUseTable: lookup by tableId, bulk deletion of rows expiring before a
 * cutoff, insert and update.
 */
package app.commonuse.dao

import androidx.room.Dao
import androidx.room.Query
import app.core.common.base.cache.entity.CommonUseTable
import androidx.room.Update
import androidx.room.Insert

@Dao
interface CommonUseDao {
    @Query("SELECT * FROM CommonUseTable WHERE tableId = :keystr")
     fun queryByTableId(keystr: String):  CommonUseTable?

    @Query("DELETE FROM CommonUseTable WHERE expirationTime < :lastTime")
     fun deleteExpired(lastTime:Long)

    /**
     * Strategy 1 is Room's REPLACE, so inserting an existing tableId overwrites that row.
     */
    @Insert(onConflict = 1)
     fun insert(commonUseEntity: CommonUseTable?)

    @Update
     fun update(commonUseEntity: CommonUseTable)

}
