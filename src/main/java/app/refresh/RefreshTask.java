/*
 * Contract between a refresh strategy and the work it repeats: requestRefresh reports each
 * attempt's outcome through RefreshCallback.
 */
package app.refresh;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RefreshTask {

    @androidx.annotation.AnyThread
    void requestRefresh(@Nullable RefreshCallback callback);

    interface RefreshCallback {
        void onSuccess();

        void onError(@NonNull String errorMessage);
    }
}
