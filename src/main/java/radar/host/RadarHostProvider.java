package radar.host;

import f.b.l0;

/**
 * Source of the host string that HostValidator reads on every isValid call.
 */
public interface RadarHostProvider {
    @l0
    String getHost();
}
