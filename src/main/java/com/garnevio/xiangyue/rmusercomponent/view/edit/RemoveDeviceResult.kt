package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse

import java.net.URLEncoder

import tech.fenmeria.network.model.BaseModel

/**
 * 移除设备结果回调
 *
 * 调用 API 接口移除指定的在线设备。
 *
 */
class RemoveDeviceResult(
    private val activity: GSPerfectUserVMActivity,
    private val did: String,
    private val uid: Long
) {

    /**
     * 执行移除设备请求
     *
     * 1. 对设备 ID 进行 URL 编码
     * 2. 调用 API 移除指定设备
     * 3. 返回移除结果
     *
     * @return 移除设备响应结果
     */
    suspend fun execute(): GSBaseResponse<BaseModel?> {
        val api = activity.getXiangyueApi()
        // The ID is form-encoded as UTF-8, e.g. "a b/c" becomes "a+b%2Fc", so it survives as a
        // request value.
        val didEncoded = URLEncoder.encode(did, "UTF-8")
        return api.logoutSession(didEncoded, uid)
    }
}
