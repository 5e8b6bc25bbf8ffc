package com.garnevio.xiangyue.rmbasecomponent.multyAdapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.factory.ItemViewFactory
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BaseItemHolder

/**
 * A multi-type list adapter: subclasses register, in onRegister() (run on first use), a view maker and a holder maker per
 * model class; each row gets the pair registered for its model's class (or the nearest superclass).
 */
open class CommonAdapter<T>(val adapterType: Int = 0) : RecyclerView.Adapter<BaseItemHolder<*, *>>() {

    private class ItemType(val cls: Class<*>, val inflate: (ViewGroup) -> View, val holder: (View) -> BaseItemHolder<*, *>)

    private val types = ArrayList<ItemType>()

    var dataList: MutableList<T> = ArrayList()

    val items: MutableList<T> get() = dataList

    private var registered = false

    // Registration runs on first use, once the subclass is fully constructed.
    private fun registerOnce() {
        if (!registered) {
            registered = true
            onRegister()
        }
    }

    open fun onRegister() {
        onRegisterWithType(adapterType)
    }

    /** Registration that depends on the adapter type given to the constructor. */
    open fun onRegisterWithType(type: Int) {}

    @Suppress("UNCHECKED_CAST")
    fun <V : View> registerItemType(cls: Class<*>, inflate: (ViewGroup) -> V, holder: (V) -> BaseItemHolder<*, *>) {
        types.add(ItemType(cls, inflate, { view -> holder(view as V) }))
    }

    fun <V : View> registerItemType(cls: Class<*>, factory: ItemViewFactory<V>, holder: (V) -> BaseItemHolder<*, *>) =
        registerItemType(cls, factory.inflate, holder)

    /** Registers [cls] anew, in place of the view and holder registered for it before (a subclass's own row). */
    fun <V : View> replaceItemType(cls: Class<*>, inflate: (ViewGroup) -> V, holder: (V) -> BaseItemHolder<*, *>) {
        types.removeAll { it.cls == cls }
        registerItemType(cls, inflate, holder)
    }

    open fun refresh(dataList: List<T>) {
        this.dataList = ArrayList(dataList)
        notifyDataSetChanged()
    }

    /** Replaces the rows with [items] (rows of the registered model classes). */
    @Suppress("UNCHECKED_CAST")
    fun replaceItems(items: List<*>) = refresh(items as List<T>)

    fun getItem(position: Int): T = dataList[position]

    override fun getItemCount(): Int = dataList.size

    /** The number of rows the list shows. */
    fun getDisplayCount(): Int = itemCount

    override fun getItemViewType(position: Int): Int {
        registerOnce()
        val item = dataList[position] ?: return 0
        var cls: Class<*>? = item.javaClass
        while (cls != null) {
            val index = types.indexOfFirst { it.cls == cls }
            if (index >= 0) return index
            cls = cls.superclass
        }
        val index = types.indexOfFirst { it.cls.isInstance(item) }
        return if (index >= 0) index else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<*, *> {
        registerOnce()
        val type = types[viewType]
        return type.holder(type.inflate(parent))
    }

    override fun onBindViewHolder(holder: BaseItemHolder<*, *>, position: Int) {
        holder.bindAny(dataList[position], mutableListOf())
    }

    override fun onBindViewHolder(holder: BaseItemHolder<*, *>, position: Int, payloads: MutableList<Any>) {
        holder.bindAny(dataList[position], payloads)
    }

    override fun onViewRecycled(holder: BaseItemHolder<*, *>) {
        holder.unbind()
    }
}
