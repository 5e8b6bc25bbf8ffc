/*
 * Captures the Boolean type as a Gson TypeToken for generic deserialization.
 */
package com.garnevio.xiangyue.checkUpdate

import com.google.gson.reflect.TypeToken

class BooleanTypeToken : TypeToken<Boolean>()
