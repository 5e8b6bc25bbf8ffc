/*
 * MutableLiveData that gives a value only to observers marked pending when setValue ran, so a late
 * subscriber normally skips the value already stored. Each observer is wrapped in ObserverWrapper
 * and kept in the observers set. setValue marks every wrapper pending, and a wrapper delivers
 * once, then clears its flag. With PreferFirstObserver, a value set while nobody observes leaves
 * the class pending flag on, and the next observe call hands it to its new wrapper. All calls must
 * come from the main thread.
 */
package app.util

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garnevio.xiangyue.rmbasecomponent.utils.LiveEventConfig

/**
 * 系统的LiveData在订阅时如果有数据，会自动推送已有的数据
 *
 * ConfigLiveData依赖于系统的LiveData实现，
 * 缺省的配置为第一个订阅者订阅时如果有数据，会自动推送已有的数据；
 * 如果不是第一个订阅者订阅，不推送已有数据，仅接收新数据推送
 */
open class ConfigLiveData<T>(private val config: LiveEventConfig = LiveEventConfig.PreferFirstObserver) : MutableLiveData<T>() {

    private var pending = false

    private val observers = ArraySet<ObserverWrapper<in T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The identity match stops one observer from being wrapped twice; a repeat call is ignored
        // even with another owner.
        val existing = observers.firstOrNull { it.observer === observer }
        if (existing == null) {
            val wrapper = ObserverWrapper(observer)
            if (pending) {
                pending = false
                wrapper.markPending()
            }
            observers.add(wrapper)
            super.observe(owner, wrapper)
        }
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val existing = observers.firstOrNull { it.observer === observer }
        if (existing == null) {
            // Unlike observe, this path leaves the class pending flag alone, so a forever observer
            // never gets a value stored before it subscribed.
            val wrapper = ObserverWrapper(observer)
            observers.add(wrapper)
            super.observeForever(wrapper)
        }
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // Callers may pass the wrapper itself or the original observer; the loop maps the latter
        // to its wrapper.
        if (observer is ObserverWrapper && observers.remove(observer)) {
            super.removeObserver(observer)
            return
        }
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val w = iterator.next()
            if (w.observer == observer) {
                iterator.remove()
                super.removeObserver(w)
                break
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        if (config === LiveEventConfig.PreferFirstObserver && observers.isEmpty()) {
            pending = true
        }
        observers.forEach {
            it.markPending()
        }
        super.setValue(value)
    }

    class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {

        private var pending = false

        override fun onChanged(value: T?) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }

        fun markPending() {
            pending = true
        }

    }
}
