package app.api

import app.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * 通用 API 响应类
 */
class ApiResponse<T> : BaseResponse() {
    // 对应于 json 的 ‘data’ 字段
    @SerializedName("data")
    var data: T? = null
}
