/*
 * When run, calls refreshUserCertStatus on the held MainActivity.
 */
package com.garnevio.xiangyue

internal class CertStatusRunnable constructor(
    private val msgHandler: MainActivity
) : Runnable {

    override fun run() {
        msgHandler.refreshUserCertStatus()
    }
}
