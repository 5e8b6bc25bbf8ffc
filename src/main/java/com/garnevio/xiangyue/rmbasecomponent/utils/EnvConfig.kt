package com.garnevio.xiangyue.rmbasecomponent.utils

import app.util.AppConfig

/** The server environment chosen on the login page's hidden switch: 1 public, 2 test. */
object EnvConfig {
    class Key(val key: String)

    class Store {
        fun putInt(key: String, value: Int) = AppConfig.commonStore.put(key, value)
    }

    val envKey = Key("env_type")

    fun getStore() = Store()
}
