package com.garnevio.xiangyue.rmbasecomponent.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.CompatBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model base: each helper starts a coroutine in viewModelScope (main thread) and hands any
 * exception of the block to the error block instead of letting it reach the scope.
 */
open class GSBaseViewModel : CompatBase() {

    fun launch(
        tryBlock: suspend CoroutineScope.() -> Unit,
        catchBlock: suspend CoroutineScope.(Throwable) -> Unit = {},
        finallyBlock: suspend CoroutineScope.() -> Unit = {}
    ): Job = viewModelScope.launch {
        try {
            tryBlock()
        } catch (e: Throwable) {
            catchBlock(e)
        } finally {
            finallyBlock()
        }
    }

    fun launchRequest(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(Throwable) -> Unit = {}): Job =
        launch(block, error)

    fun launchCatching(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(Throwable) -> Unit = {}): Job =
        launch(block, error)

    fun launchOnUI(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(Throwable) -> Unit = {}): Job =
        launch(block, error)

    fun request(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(Throwable) -> Unit = {}): Job =
        launch(block, error)
}
