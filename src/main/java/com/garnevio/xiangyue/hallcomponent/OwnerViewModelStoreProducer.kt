package com.garnevio.xiangyue.hallcomponent

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

/** Supplies the view model store of the owner returned by [ownerProducer]. */
internal class OwnerViewModelStoreProducer(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Calls ownerProducer on every invocation, so the store follows whichever owner it returns
        // now.
        return ownerProducer().viewModelStore
    }
}
