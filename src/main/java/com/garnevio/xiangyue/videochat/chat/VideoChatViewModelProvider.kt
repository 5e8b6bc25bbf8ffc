package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@Suppress("NOTHING_TO_INLINE")
inline fun ViewModelStoreOwner.videoChatViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): VideoChatViewModel {
    // Kept in this owner's ViewModelStore, so repeated calls return the same instance.
    return this.getViewModel(VideoChatViewModel::class, qualifier, parameters)
}
