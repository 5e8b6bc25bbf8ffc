package app.network.request;

import f.b.l0;

import okhttp3.Response;

@Deprecated
public interface LegacyResponseCallback extends ProgressListener {

    void onStart();

    void onResponse(@l0 Response response);

    void onError(int error, @l0 String msg);
}
