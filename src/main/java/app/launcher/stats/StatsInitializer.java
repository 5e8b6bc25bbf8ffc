/*
 * Starts automatic tracking with a config whose biz field is the app name from AppIdMeta;
 * Launcher.init calls it once during setup.
 */
package app.launcher.stats;

import android.content.Context;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import autotrack.AutoTrackConfig;
import autotrack.AutoTrackManager;
import app.meta.AppIdMeta;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class StatsInitializer {

    public static void init(@NonNull Context context) {
        AutoTrackConfig config = new AutoTrackConfig();
        config.biz = AppIdMeta.getInstance(context).appName;
        AutoTrackManager.getInstance().init(context, config);
    }

}
