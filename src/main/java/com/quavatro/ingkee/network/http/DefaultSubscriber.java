package com.quavatro.ingkee.network.http;

import android.util.Log;

import rx.Subscriber;

/**
 * Reports errors to the log only; completion and each item are ignored.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    public String tag = "";

    public DefaultSubscriber() {
    }

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Wrapping the error with the tag as message puts the tag at the top of the logged trace.
        String stack = Log.getStackTraceString(new InkeSubscriberException(tag, e));
        Log.e("IKNetwork", stack);
    }

    @Override
    public void onNext(final T t) {

    }

    public static class InkeSubscriberException extends RuntimeException {

        public InkeSubscriberException(String tag, Throwable cause) {
            super(tag, cause);
        }
    }
}
