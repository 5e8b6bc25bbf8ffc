/*
 * Reports a failed video price fetch without rethrowing it.
 */
package com.garnevio.xiangyue.hallcomponent

fun printVideoPriceError(e: Throwable) {
    // Printed to standard error.
    e.printStackTrace()
}
