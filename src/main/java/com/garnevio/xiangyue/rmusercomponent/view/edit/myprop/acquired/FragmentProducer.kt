package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.acquired

import androidx.fragment.app.Fragment

// Used for viewModels<ViewModelType>() inside a Fragment
private class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment on every call; nothing new is created.
     */
    override fun invoke(): Fragment = fragment
}
