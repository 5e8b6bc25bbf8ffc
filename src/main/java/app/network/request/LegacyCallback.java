package app.network.request;

import f.b.l0;

@Deprecated
public interface LegacyCallback extends ProgressListener {

    void onStart();

    void onComplete();

    void onError(int errCode, @l0 String msg);

}
