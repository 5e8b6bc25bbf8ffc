/*
 * Returns a callback that, when run, removes the withdraw activity from the stack and then
 * finishes it.
 */
package com.garnevio.xiangyue.finance

fun goRequestDone(activity: WithdrawActivity): () -> Unit {
    return {
        activity.removeFromStack()
        activity.finish()
    }
}
