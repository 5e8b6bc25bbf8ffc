package com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter

import android.view.View

/** Presenter of one row: the same contract as BaseItemHolder. */
abstract class BasePresenter<V : View, M>(view: V) : BaseItemHolder<V, M>(view)
