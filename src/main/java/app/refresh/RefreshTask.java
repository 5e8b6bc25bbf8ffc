package app.refresh;

import f.b.l0;
import f.b.n0;

/**
 * Each requestRefresh call should end in one callback. Without one, the strategy keeps its current
 * interval.
 */
public interface RefreshTask {

    @f.b.d
    void requestRefresh(@n0 RefreshCallback callback);

    interface RefreshCallback {
        void onSuccess();

        void onError(@l0 String errorMessage);
    }
}
