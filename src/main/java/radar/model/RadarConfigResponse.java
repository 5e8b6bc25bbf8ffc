/*
 * Response body type whose nullable data field carries one radar config model.
 */
package radar.model;

import androidx.annotation.Nullable;

import androidx.annotation.Keep;
import app.network.model.BaseResponse;

@Keep
public class RadarConfigResponse extends BaseResponse {
    @Nullable
    public RadarConfigModel data;
}
