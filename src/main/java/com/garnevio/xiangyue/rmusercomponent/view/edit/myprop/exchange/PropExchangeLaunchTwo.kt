/*
 * Turns each purchase id from purchaseIdLiveData into a purchaseFlow collection, dropping the
 * earlier one, and republishes every emitted state through stateLiveData.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.exchange

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PropExchangeLaunchTwo(private val model: PropExchangeViewModel) {

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend operator fun CoroutineScope.invoke() {
        // The receiver scope must dispatch on the main thread, because LiveData.value is set
        // directly.
        model.purchaseIdLiveData.asFlow()
            .flatMapLatest { itemId ->
                model.purchaseFlow(itemId)
            }
            .onEach { state ->
                model.stateLiveData.value = state
            }
            .launchIn(this)
    }
}
