/*
 * Deprecated callback that reports a start, a completion without any payload, or an error code and
 * message, plus progress.
 */
package app.network.request;

import androidx.annotation.NonNull;

@Deprecated
public interface LegacyCallback extends ProgressListener {

    void onStart();

    void onComplete();

    void onError(int errCode, @NonNull String msg);

}
