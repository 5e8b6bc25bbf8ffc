/*
 * Being an object, one shared instance serves wherever this empty callback is passed.
 */
package com.garnevio.xiangyue.rmusercomponent.view

// 空操作 lambda：调用时不做任何事。
private object NoOpAction1 : () -> Unit {
    override fun invoke() {
    }
}
