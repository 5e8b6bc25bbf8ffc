package com.garnevio.xiangyue.commoncomponent.utils

import android.content.Context

/** Reads a text file of the app's assets (e.g. province.json); null when it can't be read. */
class AssetJsonReader {
    fun read(context: Context, fileName: String): String? = try {
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        null
    }
}
