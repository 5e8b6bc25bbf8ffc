/*
 * Supplies the push-enabled flag and sets up notification channels on a NotificationManager.
 */
package app.push2;

import android.app.NotificationManager;

import androidx.annotation.NonNull;

public interface NotificationConfig {
    boolean isEnabled();

    void configureChannel(@NonNull NotificationManager manager);
}
