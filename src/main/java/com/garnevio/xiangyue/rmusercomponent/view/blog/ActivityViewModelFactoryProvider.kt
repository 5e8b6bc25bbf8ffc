/*
 * Supplies the hosting activity's default view model factory on each call, so view models are
 * created as the activity would; requireActivity throws when the fragment is detached.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
