package radar.callback;

import f.b.l0;

import radar.model.RadarConfigModel;

public interface RadarResultListener {
    /**
     * Receives the radar switch state, whether configs came from cache, and the configs.
     */
    void onRadarResult(boolean isOpenRadar, boolean isCached, @l0 RadarConfigModel[] radarConfigModel);
}
