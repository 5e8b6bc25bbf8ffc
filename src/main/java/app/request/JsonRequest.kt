/*
 * Carries a raw JSON string, rejected at construction with IllegalArgumentException unless it
 * parses as a JSON object.
 */
package app.request

import org.json.JSONObject

/**
 * 直接使用json字符串作为请求数据，仅支持JsonObject形式
 */
open class JsonRequest(
    val data: String
){
    init {
        try {
            JSONObject(data)
        } catch (e: Exception) {
            throw IllegalArgumentException("仅支持JsonObject形式的数据", e)
        }
    }
}
