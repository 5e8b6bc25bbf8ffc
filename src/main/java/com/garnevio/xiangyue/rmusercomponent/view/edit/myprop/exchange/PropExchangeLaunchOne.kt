/*
 * Feeds each new value of queryLiveData into exchangeFlow, cancelling collection of the previous
 * query's flow, and writes each resulting state's items, error and finished flag back into the
 * view model's LiveData.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.exchange

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PropExchangeLaunchOne(private val model: PropExchangeViewModel) {

    suspend operator fun CoroutineScope.invoke() {
        model.queryLiveData.asFlow()
            .flatMapLatest { queryItem ->
                model.exchangeFlow(queryItem)
            }
            .onEach { state ->
                if (state.isSuccess) {
                    // Items change only on success, and null data becomes an empty list so old
                    // items are cleared; error and finished are written for every state.
                    model.shopItemsLiveData.value = state.data ?: mutableListOf()
                }
                model.errorLiveData.value = state.errorMessage
                model.finishedLiveData.value = state.isFinished
            }
            .launchIn(this)
    }
}
