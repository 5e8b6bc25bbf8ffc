package app.push2;

import android.app.NotificationManager;

import f.b.l0;

/**
 * LubanCommClient.init forwards the push config's isEnabled and createNotificationChannel calls to
 * this interface.
 */
public interface NotificationConfig {
    boolean isEnabled();

    void configureChannel(@l0 NotificationManager manager);
}
