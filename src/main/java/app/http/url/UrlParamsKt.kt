package app.http.url

import app.json.Jsons
import com.google.gson.reflect.TypeToken

/**
 * 单个对象的泛型参数 为 [HashMap<String, Object>] ，Object 的所有子类都可以作为泛型参数
 * @param obj 参数
 * @return 拼接后的url，如果obj为空，返回原url
 */
fun String?.appendParams(obj: Any?): String {
    // A null or blank base URL yields an empty string, not the receiver.
    if (isNullOrBlank())
        return ""
    if (obj == null)
        return this

    // 添加对 Map 类型的处理
    if (obj is Map<*, *>) {
        // obj is smart-cast to Map, so this calls the Map overload, not itself.
        return appendParams(obj)
    }

    // Other objects are turned into JSON and back to get their fields as a map.
    val type = object : TypeToken<HashMap<String, Any?>?>() {}.type
    val params = Jsons.getGson().fromJson<HashMap<String, Any?>>(
        Jsons.getGson().toJson(obj),
        type
    )
    return appendParams(params)
}

/**
 * 单个对象的泛型参数 为 [HashMap<String, Object>] ，Object 的所有子类都可以作为泛型参数
 * @param params 参数
 * @return 拼接后的url，如果obj为空，返回原url
 */
fun String?.appendParams(params: Map<*, *>?): String {
    if (isNullOrBlank())
        return ""

    //处理参数为空的逻辑
    if (params.isNullOrEmpty())
        return this

    val map = mutableMapOf<String, String>()
    for (kv in params) {
        // Null keys and values are dropped; the rest become their toString() text.
        if (kv.key == null || kv.value == null) {
            continue
        }
        map[kv.key.toString()] = kv.value.toString()
    }

    return UrlHelper.appendParams(this, map) ?: ""
}


/**
 * 单个对象的泛型参数 为 [HashMap<String, Object>] ，Object 的所有子类都可以作为泛型参数
 */
fun Any.toHashMap(): HashMap<String, Any?> {

    if (this is Map<*, *>) {
        throw IllegalArgumentException("请勿将Map转成Map")
    }

    val objString: String = when(this) {
        is CharSequence -> {
            toString()
        }
        else -> {
            Jsons.getGson().toJson(this)
        }
    }

    val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
    return Jsons.getGson().fromJson<HashMap<String, Any?>>(objString, type)
}
