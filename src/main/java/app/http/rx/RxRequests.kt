/*
 * Wraps the NvwaHttp get, post and upload calls as cold RxJava 1 Observables of RxNetResponse.
 * Each subscription runs its OnSubscribe body, which starts one new request on the io scheduler.
 * The callback it passes turns the outcome into a single item followed by completion, and
 * observeOn delivers that item on the Android main thread. HTTP failures come out as items
 * carrying code and errorMsg, not as stream errors.
 */
package app.http.rx

import app.callback.ProgressCallback
import app.http.NvwaHttp
import app.http.url.ResponseData
import app.net.listener.ProgressListener
import app.net.model.RxNetResponse
import app.request.FileRequest
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RxRequests {

    @JvmStatic
    fun <T> request(reqParams: Any, rspClazz: Class<T>): Observable<RxNetResponse<T>> {
        // Nothing is sent until subscribe, and subscribing twice sends two requests.
        return Observable.create(object : Observable.OnSubscribe<RxNetResponse<T>> {
            override fun call(subscriber: Subscriber<in RxNetResponse<T>>) {
                NvwaHttp.get(reqParams, rspClazz, RequestCallback<T>(subscriber))
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> requestAlt(reqParams: Any, rspClazz: Class<T>):Observable<RxNetResponse<T>> {
        return Observable.create(object : Observable.OnSubscribe<RxNetResponse<T>> {
            override fun call(subscriber: Subscriber<in RxNetResponse<T>>) {
                NvwaHttp.post(reqParams, rspClazz, RequestCallbackAlt<T>(subscriber))
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The listener defaults to null, and then the progress and start events are simply dropped.
     */
    @JvmStatic
    fun <T, E: FileRequest> requestWithProgress(reqParams: E, rspClazz: Class<T>, listener: ProgressListener? = null): Observable<RxNetResponse<T>> {
        return Observable.create(object : Observable.OnSubscribe<RxNetResponse<T>> {
            override fun call(subscriber: Subscriber<in RxNetResponse<T>>) {
                NvwaHttp.upload(reqParams, rspClazz, object : ProgressCallback<T> {
                    // Progress goes straight to the listener on whatever thread the upload reports
                    // it; only the items emitted below pass through observeOn to the main thread.
                    override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean, percent: Int) {
                        listener?.onProgress(bytesRead, contentLength, done, percent)
                    }

                    // The meta here may be null, so the emitted item's meta and message can both
                    // be null.
                    override fun onError(code: Int, msg: String, meta: ResponseData?) {
                        subscriber.onNext(RxNetResponse<T>().apply {
                            this.code = code
                            this.errorMsg = msg
                            this@apply.meta = meta
                        })
                        subscriber.onCompleted()
                    }

                    override fun onSuccess(`object`: T?, rawResponse: ResponseData) {
                        subscriber.onNext(RxNetResponse<T>().apply {
                            meta = rawResponse
                            this.data = `object`
                        })
                        subscriber.onCompleted()
                    }

                    override fun onStart() {
                        listener?.onStart()
                    }

                })
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
