/*
 * Relays connectivity-change broadcasts to registered listeners. Listeners live in a copy-on-write
 * set, so adding or removing one during a broadcast is allowed and each listener appears at most
 * once.
 */
package tech.fenmeria.timeconfig.core.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 网络变更广播接收器，并适时触发更新逻辑
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Iteration uses a snapshot, so a listener removed mid-loop can still get the current call.
     */
    public final CopyOnWriteArraySet<NetworkChangeListener> listeners
            = new CopyOnWriteArraySet<>();

    public void addListener(@NonNull NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other broadcast actions are ignored.
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            for (NetworkChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onNetworkChanged();
                }
            }
        }
    }

    public interface NetworkChangeListener {
        public void onNetworkChanged();
    }
}
