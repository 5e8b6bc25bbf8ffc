package com.garnevio.xiangyue.hallcomponent

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

/** Supplies the default view model factory of the fragment's host activity. */
internal class ActivityViewModelFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException when detached; pairs with the activity store so view models
        // are shared across fragments.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
