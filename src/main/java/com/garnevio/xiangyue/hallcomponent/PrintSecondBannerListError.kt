/*
 * Reports a failed second banner list fetch without rethrowing it.
 */
package com.garnevio.xiangyue.hallcomponent

/**
 * 获取banner失败
 */
fun printSecondBannerListError(e: Throwable) {
    // Printed to standard error.
    e.printStackTrace()
}
