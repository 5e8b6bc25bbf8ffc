package com.garnevio.xiangyue.rmbasecomponent.utils

import app.util.AppConfig

/** Stores [value] under [key] in the common store (AppConfig.put under the name the editors use). */
fun <T> AppConfig.save(key: String, value: T) = put(key, value)
