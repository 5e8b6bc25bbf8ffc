/*
 * Tracks the uid, smid and oaid last seen from AtomManager and runs one shared Runnable whenever
 * any of them arrives with a different value.
 */
package app.autotrack.util;

import android.text.TextUtils;

import app.atom.model.AtomManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfigChangeListener implements AtomManager.IdListener {

    @NonNull
    public final Runnable onChange;
    /**
     * The three values are snapshotted from the current config at construction, so callbacks that
     * repeat those values trigger nothing.
     */
    public String firstValue = AtomManager.getInstance().getConfig().getUid();
    public String secondValue = AtomManager.getInstance().getConfig().getSmid();
    public String thirdValue = AtomManager.getInstance().getConfig().getOaid();

    public ConfigChangeListener(@NonNull Runnable runnable) {
        this.onChange = runnable;
    }

    @Override
    public void onSmid(@NonNull String smid) {
        if (!TextUtils.equals(this.secondValue, smid)) {
            this.secondValue = smid;
            this.onChange.run();
        }
    }

    @Override
    public void onUidChanged(@Nullable String uid) {
        // TextUtils.equals is null-safe: null to null counts as unchanged, while null to a uid or
        // back counts as a change.
        if (!TextUtils.equals(firstValue, uid)) {
            firstValue = uid;
            this.onChange.run();
        }
    }

    @Override
    public void onOaid(@NonNull String oaid) {
        if (!TextUtils.equals(this.thirdValue, oaid)) {
            this.thirdValue = oaid;
            this.onChange.run();
        }
    }
}
