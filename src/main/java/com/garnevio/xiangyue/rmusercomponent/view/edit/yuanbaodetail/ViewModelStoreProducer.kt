/*
 * Adapts a ComponentActivity into a no-argument function that returns the activity's
 * ViewModelStore.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

/**
 * Supplies the activity's [ViewModelStore] for a `viewModels()` delegate.
 */
class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    /**
     * Read from the activity on every call rather than stored.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
