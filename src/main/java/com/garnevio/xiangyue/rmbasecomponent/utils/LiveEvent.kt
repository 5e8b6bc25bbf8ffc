package com.garnevio.xiangyue.rmbasecomponent.utils

/** A one-shot event LiveData: the same type as app.util.ConfigLiveData. */
typealias LiveEvent<T> = app.util.ConfigLiveData<T>
