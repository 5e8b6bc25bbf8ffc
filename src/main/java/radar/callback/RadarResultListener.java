/*
 * Receives the radar on/off flag, a cache flag and the config array.
 */
package radar.callback;

import androidx.annotation.NonNull;

import radar.model.RadarConfigModel;

public interface RadarResultListener {
    void onRadarResult(boolean isOpenRadar, boolean isCached, @NonNull RadarConfigModel[] radarConfigModel);
}
