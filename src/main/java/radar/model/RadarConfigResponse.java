package radar.model;

import f.b.n0;

import probe.util.ModelMarker;
import app.network.model.BaseResponse;

/**
 * The data field may be null when a response carries no radar config.
 */
@ModelMarker
public class RadarConfigResponse extends BaseResponse {
    @n0
    public RadarConfigModel data;
}
