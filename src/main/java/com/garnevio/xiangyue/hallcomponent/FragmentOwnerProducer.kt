package com.garnevio.xiangyue.hallcomponent

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

/** Supplies the fragment itself as the view model store owner. */
internal class FragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        // Returns the same fragment every call, scoping view models to its own store.
        return fragment
    }
}
