package radar.model;

import androidx.annotation.Nullable;

import probe.util.ModelMarker;
import app.network.model.BaseResponse;

/**
 * The data field may be null when a response carries no radar config.
 */
@ModelMarker
public class RadarConfigResponse extends BaseResponse {
    @Nullable
    public RadarConfigModel data;
}
