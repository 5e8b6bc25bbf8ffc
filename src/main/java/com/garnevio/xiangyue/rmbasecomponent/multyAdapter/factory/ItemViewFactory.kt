package com.garnevio.xiangyue.rmbasecomponent.multyAdapter.factory

import android.view.View
import android.view.ViewGroup

/** Makes a row's view inside its parent. */
class ItemViewFactory<V : View>(val inflate: (ViewGroup) -> V) {
    fun create(parent: ViewGroup): V = inflate(parent)
}
