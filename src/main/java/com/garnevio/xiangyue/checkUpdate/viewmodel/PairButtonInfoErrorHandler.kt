/*
 * Handles a pairing button info failure only by printing its stack trace.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

class PairButtonInfoErrorHandler {

    /**
     * 错误处理
     */
    suspend operator fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
