/*
 * Merges local state into a fetched feed: cards whose uid matches a stored record take its
 * operate, and the same data object is returned, mutated.
 */
package com.garnevio.xiangyue.hallcomponent

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity

/**
 * 用户Feed流：从本地数据库读取打招呼记录，并据此更新各Feed item的operate。
 */
class HallVMViewModelLoadFeedData(private val result: GSBaseResponse<RspFeedEntity>) {
    suspend fun run(): RspFeedEntity? {
        val feedData = result.data
        // Null uids are dropped from the database query; records are matched back to cards by
        // comparing categoryId with the uid string.
        val ids = feedData?.cardList?.map { it.userInfo?.uid?.toString() }

        //read from db
        val queryByCategoryId =
            RomanAppDatabase.getInstance().sayHelloDao.findByUids(ids?.filterNotNull())
        // A null or empty result leaves every card untouched.
        if (queryByCategoryId?.isNotEmpty() == true) {
            feedData?.cardList?.forEach { card ->
                val entity = queryByCategoryId.find { it.categoryId == card.userInfo?.uid.toString() }
                // Cards without a matching record keep the server-sent operate.
                card.operate = entity?.operate ?: card.operate
            }
        }
        return feedData
    }
}
