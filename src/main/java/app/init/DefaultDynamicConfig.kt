/*
 * Implements IDynamicConfig so that every lookup ignores its key and returns the caller's default
 * value, which leaves each trace setting at its built-in value.
 */
package app.init

import com.tencent.mrs.plugin.IDynamicConfig

class DefaultDynamicConfig : IDynamicConfig {
    override fun get(key: String?, defaultValue: Int): Int {
        return defaultValue
    }

    override fun get(key: String?, defStr: Boolean): Boolean {
        return defStr
    }

    override fun get(key: String?, defVal: Float): Float {
        return defVal
    }

    override fun get(key: String?, defStr: Long): Long {
        return defStr
    }

    override fun get(key: String, defStr: String): String {
        return defStr
    }
}
