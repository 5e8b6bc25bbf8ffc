package app.sdk.im.data.result;

import java.util.List;

/** Fetched messages after duplicates were dropped, with how many there were before. */
public class UniqueResult<T> {
    public final List<T> dataAfterUniq;
    public final int sizeBeforeUniq;

    public UniqueResult(List<T> dataAfterUniq, int sizeBeforeUniq) {
        this.dataAfterUniq = dataAfterUniq;
        this.sizeBeforeUniq = sizeBeforeUniq;
    }
}
