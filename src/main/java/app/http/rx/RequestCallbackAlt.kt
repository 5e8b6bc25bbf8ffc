/*
 * RxRequests.requestAlt pairs this with the post call. It maps each failure or success to exactly
 * one RxNetResponse through onNext, then completes, and never signals onError.
 */
package app.http.rx

import app.callback.HttpCallback
import app.http.url.ResponseData
import app.net.model.RxNetResponse
import rx.Subscriber

internal class RequestCallbackAlt<T> : HttpCallback<T> {
    private val subscriber: Subscriber<in RxNetResponse<T>>

    internal constructor(subscriber: Subscriber<in RxNetResponse<T>>) {
        this.subscriber = subscriber
    }

    override fun onError(code: Int, msg: String, rawResponse: ResponseData?) {
        subscriber.onNext(RxNetResponse<T>().apply {
            this.code = code
            this.errorMsg = msg
            meta = rawResponse
        })
        subscriber.onCompleted()
    }

    /**
     * On success, code and errorMsg keep whatever defaults ResponseWrapper gives them.
     */
    override fun onSuccess(entity: T?, rawResponse: ResponseData) {
        subscriber.onNext(RxNetResponse<T>().apply {
            meta = rawResponse
            this.data = entity
        })
        subscriber.onCompleted()
    }

}
