/*
 * Room entity for one cached row keyed by tableId, holding serialized data, optional extra text
 * and an expiry timestamp that the DAO's deleteExpired compares.
 */
package app.core.common.base.cache.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CommonUseTable(@PrimaryKey val tableId: String,
                          val uid: String?,
                          val datakey: String?,
                          val datavalue: String?,
                          val extra: String?,
                          val expirationTime: Long?,
                          val onlyOneTime: Int?) {
    /**
     * Prints every column, including the stored value text.
     */
    override fun toString(): String {
        return "CommonUseTable(tableId=$tableId, uid=$uid, datakey=$datakey, datavalue=$datavalue, extra=$extra, expirationTime=$expirationTime, onlyOneTime=$onlyOneTime)"
    }
}
