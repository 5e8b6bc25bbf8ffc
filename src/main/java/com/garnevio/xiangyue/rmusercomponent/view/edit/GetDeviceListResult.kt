package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.UrlUtils
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.user.entity.GSOnlineDevList

/**
 * 获取在线设备列表结果回调
 *
 * 调用 API 接口获取当前用户的在线设备列表。
 *
 */
class GetDeviceListResult(private val activity: GSPerfectUserVMActivity) {

    /**
     * 执行获取在线设备列表请求
     *
     * 1. 获取当前设备 ID
     * 2. 调用 API 获取在线设备列表
     * 3. 返回设备列表数据
     *
     * @return 设备列表响应结果
     */
    suspend fun execute(): GSBaseResponse<GSOnlineDevList>? {
        val api = activity.getXiangyueApi()
        // The device ID from UrlUtils.getDid() goes to the request as is; unlike
        // RemoveDeviceResult, it is not URL-encoded.
        val ens = UrlUtils.getDid()
        return api.getOnlineDevices(ens)
    }
}
