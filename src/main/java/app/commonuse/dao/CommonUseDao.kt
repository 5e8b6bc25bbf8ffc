package app.commonuse.dao

import androidx.room.Dao
import androidx.room.Query
import app.core.common.base.cache.entity.CommonUseTable
import f.b0.j1
import f.b0.w1

@Dao
interface CommonUseDao {
    /**
     * Returns null when no row has this tableId.
     */
    @Query("SELECT * FROM CommonUseTable WHERE tableId = :keystr")
     fun queryByTableId(keystr: String):  CommonUseTable?

    @Query("DELETE FROM CommonUseTable WHERE expirationTime < :lastTime")
     fun deleteExpired(lastTime:Long)

    @w1(onConflict = 1)
     fun insert(commonUseEntity: CommonUseTable?)

    @j1
     fun update(commonUseEntity: CommonUseTable)

}
