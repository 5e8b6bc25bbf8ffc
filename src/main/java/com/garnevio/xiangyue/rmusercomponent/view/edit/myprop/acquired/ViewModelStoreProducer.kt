/*
 * Adapts an owner-producing function into a store-producing function, so a caller can be given a
 * store without holding the owner itself.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.acquired

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Supplies the ViewModelStore of the owner for viewModels()
private class ViewModelStoreProducer<VM : ViewModelStoreOwner>(
    private val ownerProducer: () -> VM
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The owner producer runs again on every invoke, so the owner is looked up only when a
        // store is requested, never at construction.
        return ownerProducer().viewModelStore
    }
}
