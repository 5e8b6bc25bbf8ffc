package com.garnevio.xiangyue

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for [Boolean].
 */
internal class BooleanTypeToken: TypeToken<Boolean>()
