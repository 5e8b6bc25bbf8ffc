/*
 * Adapts a ComponentActivity into a no-argument function that returns the activity's default view
 * model factory.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

/**
 * Supplies the activity's default [ViewModelProvider.Factory] for a `viewModels()` delegate.
 */
class DefaultFactoryProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Read from the activity on every call, not captured when the producer is built.
        return activity.defaultViewModelProviderFactory
    }
}
