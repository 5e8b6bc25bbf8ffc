package app.network.callback;

import f.b.l0;

import okhttp3.Response;

import app.network.request.ProgressListener;

public interface ResponseCallback extends ProgressListener {

    void onStart();

    void onResponse(@l0 String url, @l0 Response response);

    void onError(int error, @l0 String msg);

}
