/*
 * Contract for reportable link events: a protocol-dependent event id, a log type, and whether to
 * send in real time.
 */
package link.quality.event;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

/**
 * 埋点事件接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LinkEvent {

    @NonNull
    String getEventId(@NonNull String protocol);

    @NonNull
    String getLogType();

    boolean isRealTime();

}
