package com.garnevio.xiangyue.commoncomponent.util

/** Media URLs for the players. No URL-signing key came with the code, so a URL is played as given. */
object DeviceInfoMoment {
    @JvmStatic
    fun getSignedUrl(url: String): String = url
}
