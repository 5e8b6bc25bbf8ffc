/*
 * Returns the view model store of whatever owner the producer yields at call time, so the owner is
 * resolved lazily.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
