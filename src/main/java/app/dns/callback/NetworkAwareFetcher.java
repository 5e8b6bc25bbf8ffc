/*
 * Extends the periodic TimeConfig fetcher so it also refreshes when connectivity changes or when
 * the app moves between foreground and background. While auto refresh is on, a connectivity
 * broadcast receiver and an app state listener are registered. Each calls refresh only when the
 * fetcher is running and a network is reported available. Stopping unregisters both before the
 * base class clears its scheduled refreshes.
 */
package app.dns.callback;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import app.lifecycle.AppStateListener;
import app.lifecycle.AppStateMonitor;
import app.sdk.timeconfig.core.util.NetworkUtils;

import tech.fenmeria.timeconfig.core.update.NetworkChangeReceiver;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkAwareFetcher extends TimeConfigFetcher {

    private final Context context;
    private final AppStateListener connectivityListener = createConnectivityListener();
    private final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    public NetworkAwareFetcher(@NonNull Context context, @NonNull String baseUrl) {
        super(baseUrl);
        this.context = context;
        // The receiver is created before the constructor body runs, but it gets its listener here.
        // The listener reads context only when it fires, and by then the constructor has set
        // context.
        this.networkReceiver.addListener(createNetworkCallback());
    }

    private void unregisterConnectivityListener() {
        AppStateMonitor.getInstance().removeListener(connectivityListener);
    }

    private void unregisterNetworkReceiver() {
        // Unregistering a receiver that is not registered throws. Swallowing the error lets
        // stopAutoRefresh run even if start never registered it.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (Throwable ignored) {
        }
    }

    private void registerConnectivityListener() {
        AppStateMonitor.getInstance().addListener(connectivityListener);
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(networkReceiver, filter);
        } catch (Throwable ignored) {
        }
    }

    @NonNull
    private AppStateListener createConnectivityListener() {
        return new AppStateListener() {

            @Override
            public void onForeground() {
                // Foreground and background transitions run the same check, so either one triggers
                // a refresh while the fetcher is running and online.
                if (isRunning() && NetworkUtils.isNetworkAvailable(context, true)) refresh();
            }

            @Override
            public void onBackground() {
                if (isRunning() && NetworkUtils.isNetworkAvailable(context, true)) refresh();
            }
        };
    }

    @NonNull
    private NetworkChangeReceiver.NetworkChangeListener createNetworkCallback() {
        return () -> {
            if (isRunning() && NetworkUtils.isNetworkAvailable(context, true)) refresh();
        };
    }

    @Override
    public synchronized void startAutoRefresh() {
        // Event sources are registered before the base class sets running and makes its first
        // refresh.
        registerNetworkReceiver();
        registerConnectivityListener();
        super.startAutoRefresh();
    }

    @Override
    public synchronized void stopAutoRefresh() {
        unregisterNetworkReceiver();
        unregisterConnectivityListener();
        super.stopAutoRefresh();
    }
}
