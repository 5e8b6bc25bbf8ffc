package app.network.callback;

import f.b.l0;
import f.b.n0;

import okhttp3.Headers;

public interface TypedResultCallback<T> {

    void onSuccess(@l0 String url, int requestId, @l0 Headers headers, @l0 T result);

    void onError(int error, @l0 String msg, @n0 Throwable t);
}
