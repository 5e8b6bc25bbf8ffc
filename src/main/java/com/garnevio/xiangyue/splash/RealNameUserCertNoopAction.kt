/*
 * A shared, stateless no-argument callback whose invoke does nothing.
 */
package com.garnevio.xiangyue.splash

object RealNameUserCertNoopAction : Function0<Unit> {
    override fun invoke() {
    }
}
