/*
 * Adapts HttpCallback so subclasses receive results in dispatchSuccess and dispatchError, each
 * wrapped in a Runnable and handed to MainThreadExecutor.post instead of running on the caller's
 * thread.
 */
package app.callback

import app.http.url.ResponseData
import app.riskcheck.MainThreadExecutor as MainThread

/**
 * 回调接口，结果切换到主线程分发
 */
abstract class MainThreadCallback<in T> : HttpCallback<T> {

    /**
     * Final, so subclasses cannot skip the post.
     */
    final override fun onSuccess(data: T?, meta: ResponseData) {
        MainThread.post(Runnable { dispatchSuccess(data, meta) })
    }

    @androidx.annotation.MainThread
    abstract fun dispatchSuccess(data: T?, meta: ResponseData)


    final override fun onError(code: Int, msg: String, meta: ResponseData?) {
        MainThread.post(Runnable {
            dispatchError(code, msg, meta)
        })
    }

    @androidx.annotation.MainThread
    abstract fun dispatchError(code: Int, msg: String, meta: ResponseData?)
}
