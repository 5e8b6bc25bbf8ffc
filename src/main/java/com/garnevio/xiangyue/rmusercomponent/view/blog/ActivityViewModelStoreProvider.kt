/*
 * Returns the hosting activity's view model store on each call; requireActivity throws when the
 * fragment is not attached.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
