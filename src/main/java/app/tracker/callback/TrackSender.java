/*
 * Encodes tracking records as gzip-compressed, newline-separated text and uploads them by HTTP
 * POST, reporting each outcome to callbacks. Each of the three public send methods checks
 * initialization and the enable flag, encodes its input, and passes the bytes to sendBytes.
 * sendBytes checks the config and the flag again, adds the common query parameters and the
 * priority, and posts the body. Every outcome goes first to the shared listener set and then to
 * the callback passed with the call.
 */
package app.tracker.callback;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;
import app.tracker.storage2.StorageChunk;
import app.tracker.model.LogRecord;
import app.device.GzipUtils;
import app.device.UrlUtils;

import app.network.model.BaseResponse;
import app.network.model.RequestParams;
import app.network.model.ResultHolder;

import tech.fenmeria.network.IKNetworkManager;
import tech.fenmeria.tracker.TrackerAtomManager;
import tech.fenmeria.tracker.model.TrackerPriority;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TrackSender implements TrackReporter {

    /**
     * The flag is checked before encoding and again in sendBytes; turning it off makes later sends
     * report an error instead of posting.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * These listeners receive every outcome before the per-call callback; the set drops duplicates
     * and can be iterated while another thread adds or removes entries.
     */
    public final CopyOnWriteArraySet<TrackCallback> callbacks = new CopyOnWriteArraySet<>();


    /**
     * Builds a POST request whose body travels in extInfo under the key "bytes", then maps the
     * network result to success or error for both internalCallback and the listeners.
     */
    private void sendBytes(@NonNull byte[] bytes, @NonNull TrackerPriority priority, @Nullable TrackCallback internalCallback) {
        TrackerConfig tConfig = TrackerManager.getInstance().getConfig();
        if (tConfig == null) {
            error("iktrack has not been initialized!！无法发送埋点", internalCallback);
            return;
        }
        if (!isEnabled()) {
            error("开关未打开，无法发送埋点", internalCallback);
            return;
        }
        Map<String, String> params = TrackerAtomManager.getInstance().getParams();
        // Every request carries the priority level as the md_priority query parameter next to the
        // common parameters.
        params.put("md_priority", priority.getLevelString());
        String baseUploadUrl = tConfig.getUploadUrl();
        String url = UrlUtils.addQueryParams(baseUploadUrl, params);
        // A null URL from addQueryParams ends the send with an error that includes the base URL.
        if (url == null) {
            error("未获取到正确的url, url=null, baseUploadUrl=" + baseUploadUrl, internalCallback);
            return;
        }
        RequestParams req = new RequestParams();
        req.reqUrl = url;
        req.reqType = IKNetworkManager.REQ_TYPE.POST;
        req.buildType = IKNetworkManager.BUILD_TYPE.BYTE;
        req.extInfo = new HashMap<>();
        req.extInfo.put("bytes", bytes);

        ResultHolder<BaseResponse> holder = new ResultHolder<>(BaseResponse.class);
        IKNetworkManager.getInstance().request(req, holder, new IKNetworkManager.ResultCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // A response counts as success only when it is non-null and isSuccess returns
                // true; a null response is reported with an empty code and message.
                if (baseResponse != null && baseResponse.isSuccess()) {
                    success(internalCallback);
                } else {
                    error(String.format("send failed: code=%s, msg=%s", baseResponse != null ? baseResponse.dm_error : "", baseResponse != null ? baseResponse.error_msg : ""), internalCallback);
                }
            }

            @Override
            public void onFailure(int e) {
                // A transport failure carries only an integer code, which is formatted into the
                // reason.
                error(String.format("send failed: code=%s", e), internalCallback);
            }
        });
    }

    /**
     * With exactly one non-null record, this returns its JSON with no trailing newline. Otherwise
     * it joins each non-null record's JSON followed by a newline, so two records give two lines
     * plus a trailing newline and an empty array gives "".
     */
    @NonNull
    public static String toJsonLines(@NonNull LogRecord[] records) {
        if (records.length == 1 && records[0] != null) {
            return records[0].toJson();
        }

        StringBuilder builder = new StringBuilder();
        for (LogRecord record : records) {
            if (record != null) {
                builder.append(record.toJson()).append("\n");
            }
        }
        return builder.toString();
    }

    @NonNull
    public static byte[] encodeLines(@NonNull List<String> lines) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append("\n");
        }
        return GzipUtils.compress(builder.toString().getBytes());
    }

    @NonNull
    public static byte[] encodeEvents(@NonNull LogRecord[] records) {
        String jsonLines = toJsonLines(records);
        return GzipUtils.compress(jsonLines.getBytes());
    }


    /**
     * warn, error and success share one order: shared listeners first, then the per-call
     * callbacks. Null entries are skipped, and a null varargs array stops after the listeners.
     */
    @Override
    public void warn(@NonNull String warning, @Nullable TrackCallback... callbacks) {
        for (TrackCallback internal : this.callbacks) {
            if (internal != null) {
                internal.onWarning(warning);
            }
        }

        if (callbacks == null) {
            return;
        }
        for (TrackCallback external : callbacks) {
            if (external != null) {
                external.onWarning(warning);
            }
        }
    }

    @Override
    public void error(@NonNull String reason, @Nullable TrackCallback... callbacks) {
        for (TrackCallback internal : this.callbacks) {
            if (internal != null) {
                internal.onError(reason);
            }
        }

        if (callbacks == null) {
            return;
        }
        for (TrackCallback external : callbacks) {
            if (external != null) {
                external.onError(reason);
            }
        }
    }

    @Override
    public void success(@Nullable TrackCallback... callbacks) {
        for (TrackCallback internal : this.callbacks) {
            if (internal != null) {
                internal.onSuccess();
            }
        }

        if (callbacks == null) {
            return;
        }
        for (TrackCallback external : callbacks) {
            if (external != null) {
                external.onSuccess();
            }
        }
    }


    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public void addCallback(@NonNull TrackCallback callback) {
        this.callbacks.add(callback);
    }

    public void removeCallback(@NonNull TrackCallback callback) {
        this.callbacks.remove(callback);
    }

    /**
     * Each precheck failure reports to the given callback and to the listeners, then returns
     * before any encoding.
     */
    public void sendLines(@NonNull List<String> lines, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        if (!TrackerManager.getInstance().isInitialized()) {
            error("iktrack has not been initialized!！无法发送埋点", callback);
            return;
        }
        if (!isEnabled()) {
            error("开关未打开，无法发送埋点", callback);
            return;
        }
        byte[] bytes = encodeLines(lines);
        sendBytes(bytes, priority, callback);
    }


    public void sendBuffer(@NonNull StorageChunk storageChunk, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        if (!TrackerManager.getInstance().isInitialized()) {
            error("iktrack has not been initialized!！无法发送埋点", callback);
            return;
        }
        if (!isEnabled()) {
            error("开关未打开，无法发送埋点", callback);
            return;
        }
        // Sends each value currently in the chunk as one line; this method does not clear the
        // chunk.
        List<String> strings = storageChunk.values();
        byte[] bytes = encodeLines(strings);
        sendBytes(bytes, priority, callback);
    }

    /**
     * Same precheck order as the other senders: initialization first, then the enable flag.
     */
    public void sendEvents(@NonNull LogRecord[] records, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
        if (!TrackerManager.getInstance().isInitialized()) {
            error("iktrack has not been initialized!！无法发送埋点", callback);
            return;
        }
        if (!isEnabled()) {
            error("埋点发送开关未打开，无法发送埋点", callback);
            return;
        }
        byte[] bytes = encodeEvents(records);
        sendBytes(bytes, priority, callback);
    }
}
