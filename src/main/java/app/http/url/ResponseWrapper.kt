/*
 * Generic response envelope decoded by Gson: dm_error and error_msg map to code and errorMsg, and
 * a code of 0 counts as success.
 */
package app.http.url

import com.google.gson.annotations.SerializedName

open class ResponseWrapper<T> {
    /**
     * 错误码
     */
    @SerializedName("dm_error")
    var code: Int = 0

    /**
     * 错误信息
     */
    @SerializedName("error_msg")
    var errorMsg: String? = null

    /**
     * 返回数据
     */
    var data: T? = null

    /**
     * 返回是否成功
     */
    fun isSuccess(): Boolean {
        return code == 0
    }

    fun getErrorMessage(): String {
        return errorMsg ?: ""
    }
}
