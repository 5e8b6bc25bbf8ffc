package com.garnevio.xiangyue.rmbasecomponent.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Fragment base: inflates getLayoutId(), makes the view model of createViewModel() in onCreate, then
 * once the view exists calls onFinishInflate() and subscribe(), in that order.
 */
abstract class BaseMvvmFragment<VM : ViewModel> : Fragment() {

    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun createViewModel(): Class<VM>

    open fun onFinishInflate() {}

    open fun subscribe() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(createViewModel())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFinishInflate()
        subscribe()
    }
}
