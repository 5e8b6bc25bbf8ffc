/*
 * Returns the VideoChatViewModel held in the owner's ViewModelStore, building one with Koin, using
 * the given qualifier and parameters, only when the store has none yet.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.java.KoinJavaComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@Suppress("NOTHING_TO_INLINE")
inline fun ViewModelStoreOwner.videoChatViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): VideoChatViewModel {
    return ViewModelProvider(this, object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.cast(KoinJavaComponent.get(VideoChatViewModel::class.java, qualifier, parameters))!!
    }).get(VideoChatViewModel::class.java)
}
