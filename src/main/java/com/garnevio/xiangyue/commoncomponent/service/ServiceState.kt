package com.garnevio.xiangyue.commoncomponent.service

/**
 * The state a verification page leaves with the jump service. Nothing in the code stores any, so
 * clear() has nothing to drop.
 */
object ServiceState {
    fun clear() {
    }
}
