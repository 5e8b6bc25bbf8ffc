package com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row holder of CommonAdapter: binds one model of type M to its view V. */
abstract class BaseItemHolder<V : View, M>(val view: V) : RecyclerView.ViewHolder(view) {

    val context: Context get() = view.context

    abstract fun bind(data: M)

    open fun bind(data: M, payloads: MutableList<Any>) = if (payloads.isEmpty()) bind(data) else refreshLocal(data, payloads)

    /** A rebind with the payloads of notifyItemChanged(position, payload); by default a full bind. */
    open fun refreshLocal(data: M, payloads: MutableList<Any>) = bind(data)

    open fun unbind() {}

    @Suppress("UNCHECKED_CAST")
    internal fun bindAny(data: Any?, payloads: MutableList<Any>) = bind(data as M, payloads)
}
