/*
 * Treats a host as valid only when the provider returns a non-empty string that does not contain
 * test.service.example. The host is re-read on each isValid call.
 */
package radar.validate;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import radar.host.RadarHostProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HostValidator {
    public final RadarHostProvider provider;

    public HostValidator(@NonNull final RadarHostProvider provider) {
        this.provider = provider;
    }

    public boolean isValid() {
        final String host = this.provider.getHost();

        return !TextUtils.isEmpty(host) && !host.contains("test.service.example");
    }
}
