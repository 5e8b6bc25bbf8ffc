/*
 * LiveData helpers that merge two sources, filter emissions, and expose a mutable source as
 * read-only.
 */
package app.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

// Emits transform(first, second) whenever either source changes, using the other source's latest value
fun <R, T1, T2> combine(livedata1: LiveData<T1>, livedata2: LiveData<T2>, transform: (T1, T2) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(livedata1) {
        result.updateFromFirst(transform, livedata2, it)
    }
    result.addSource(livedata2) { result.updateFromSecond(transform, livedata1, it) }
    return result
}

fun <R, T1, T2> MediatorLiveData<R>.updateFromFirst(transform: (T1, T2) -> R, data: LiveData<T2>, first: T1) {
    // Until the other source has a value, data.value is null and is still passed to transform
    // through the unchecked cast.
    this@updateFromFirst.value = transform.invoke(first, data.value as T2)
}

fun <R, T1, T2> MediatorLiveData<R>.updateFromSecond(transform: (T1, T2) -> R, data: LiveData<T1>, second: T2) {
    this@updateFromSecond.value = transform.invoke(data.value as T1, second)
}

fun <T> LiveData<T>.filter(test: (T) -> Boolean): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this) {
        filterValue(test, result, it)
    }
    return result
}

/**
 * Values that fail the test are dropped, so the result keeps its last accepted value.
 */
fun <T> filterValue(test: (T) -> Boolean, result: MediatorLiveData<T>, `it`: T) {
    if (test.invoke(it)) {
        result.value = `it`
    }
}

/**
 * Returns the same instance, typed as LiveData so callers see only the read-only API.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}
