/*
 * Supplies the non-null host string that HostValidator checks.
 */
package radar.host;

import androidx.annotation.NonNull;

public interface RadarHostProvider {
    @NonNull
    String getHost();
}
