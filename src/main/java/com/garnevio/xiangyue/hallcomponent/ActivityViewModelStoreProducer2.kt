package com.garnevio.xiangyue.hallcomponent

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

/** Supplies the view model store of the fragment's host activity. */
internal class ActivityViewModelStoreProducer2(private val fragment: Fragment) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException when the fragment is detached; view models here outlive the
        // fragment.
        return fragment.requireActivity().viewModelStore
    }
}
