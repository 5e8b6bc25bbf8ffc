/*
 * Applies stored operate values to the popularity feed: matched cards take the local value, and
 * the mutated data is returned, or null when the response has none.
 */
package com.garnevio.xiangyue.hallcomponent

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity

/**
 * 人气Feed流：从本地数据库读取打招呼记录，并据此更新各Feed item的operate。
 */

class HallVMViewModelLoadFeedPopularityData(private val result: GSBaseResponse<RspFeedEntity>) {
    suspend fun run(): RspFeedEntity? {
        val feedData = result.data
        // Only non-null uid strings reach the query, since records are keyed by categoryId.
        val ids = feedData?.cardList?.map { it.userInfo?.uid?.toString() }

        //read from db
        val queryByCategoryId =
            RomanAppDatabase.getInstance().sayHelloDao.findByUids(ids?.filterNotNull())
        // Nothing changes when the query returns null or nothing.
        if (queryByCategoryId?.isNotEmpty() == true) {
            feedData?.cardList?.forEach { card ->
                val entity = queryByCategoryId.find { it.categoryId == card.userInfo?.uid.toString() }
                // Cards with no matching record keep the server-sent operate.
                card.operate = entity?.operate ?: card.operate
            }
        }
        return feedData
    }
}
