/*
 * Fetches pairing button info through xiangyueApi, resolved on the held view model, and returns
 * the possibly null response unchanged.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PairButtonInfo

class PairButtonInfoFetcher(val model: GSSettingViewModel) {

    /**
     * 获取配对按钮信息
     */
    suspend operator fun invoke(): GSBaseResponse<PairButtonInfo?>? {
        return with(model) { xiangyueApi.getPairingButtonInfo() }
    }
}
