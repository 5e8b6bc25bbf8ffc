package app.network.protocol.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Manage protocol selection and delegate the decision to a selector.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ProtocolManager {

    public static final ProtocolManager INSTANCE = new ProtocolManager();

    public static @NonNull ProtocolManager getInstance() {
        return INSTANCE;
    }

    public final ProtocolSelector defaultSelector = new ServiceConfigSelector();

    /**
     * When null, the default selector is used. It is read once per call so a concurrent change
     * cannot switch selectors partway through a decision.
     */
    public ProtocolSelector selector;

    /**
     * Global switch: when false, every request proceeds unchanged and no selector runs.
     */
    public boolean enabled = true;

    private @NonNull ProtocolSelector getSelector() {
        ProtocolSelector current = selector;
        return current != null ? current : defaultSelector;
    }

    /**
     * Resolve protocol policy for the given call.
     *
     * @param call OkHttp call
     * @return decision or null if not applicable
     */
    public @Nullable ProtocolDecision resolveProtocol(@NonNull Call call) {
        if (!enabled) {
            return null;
        }
        ProtocolSelector selector = getSelector();
        Request request = call.request();
        // For selectors built on AbstractProtocolSelector, supports() already runs the full
        // selection, so selection runs twice per request.
        boolean supported = selector.supports(request);
        if (!supported) {
            return null;
        }
        String protocol = selector.selectProtocol(request);
        // enabled is always true here, because unsupported requests returned null above.
        return new ProtocolDecision(supported, protocol);
    }

    /**
     * Set a custom selector; the default selector is used when it is null.
     *
     * @param selector selector to use
     */
    public void setSelector(@NonNull ProtocolSelector selector) {
        this.selector = selector;
    }

    /**
     * Enable or disable protocol switching.
     *
     * @param enabled true to enable, false to disable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
