package app.conn.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 长连接生命周期状态。
 * <p>
 * 状态值按生命周期递增，{@code isXxx()} 通过区间判断；
 * 大于等于 {@link #STATE_RECONNECTING} 的状态不计入存活区间。
 * </p>
 */
public class ConnState {

    /** 初始状态 */
    public static final int STATE_IDLE = 0;

    public static final int STATE_CONNECTING = 1;

    public static final int STATE_CONNECTED = 2;

    public static final int STATE_HANDSHAKING = 3;

    public static final int STATE_AUTHENTICATING = 4;

    public static final int STATE_SUBSCRIBED = 5;

    public static final int STATE_LOGGED_IN = 6;

    /**
     * Every range check depends on this value, so a new live state must be numbered below it.
     */
    public static final int STATE_RECONNECTING = 7;

    public static final int STATE_CLOSED = 8;

    // ---- 生命周期阶段判断（区间判断） ----

    /** 状态处于 CONNECTED 至 LOGGED_IN 之间 */
    public boolean isConnected() {
        // Live states form the half-open range [CONNECTED, RECONNECTING). For example, state 5
        // makes isConnected, isHandshaking, isAuthenticating and isSubscribed true, but isLoggedIn
        // false.
        return state >= STATE_CONNECTED && state < STATE_RECONNECTING;
    }

    /** 状态处于 HANDSHAKING 至 LOGGED_IN 之间 */
    public boolean isHandshaking() {
        return state >= STATE_HANDSHAKING && state < STATE_RECONNECTING;
    }

    /** 状态处于 AUTHENTICATING 至 LOGGED_IN 之间 */
    public boolean isAuthenticating() {
        return state >= STATE_AUTHENTICATING && state < STATE_RECONNECTING;
    }

    /** 状态处于 SUBSCRIBED 至 LOGGED_IN 之间 */
    public boolean isSubscribed() {
        return state >= STATE_SUBSCRIBED && state < STATE_RECONNECTING;
    }

    /** 状态为 LOGGED_IN */
    public boolean isLoggedIn() {
        return state >= STATE_LOGGED_IN && state < STATE_RECONNECTING;
    }

    /** 是否处于关闭分支（STATE_CLOSED / STATE_RECONNECTING）*/
    public boolean isClosing() {
        // This is true for both RECONNECTING (7) and CLOSED (8), where every live-range check is
        // false.
        return state >= STATE_RECONNECTING;
    }

    /** 是否已关闭 */
    public boolean isClosed() {
        return state == STATE_CLOSED;
    }

    // ---- 当前状态 ----

    /** 当前生命周期状态 */
    public volatile int state = STATE_IDLE;

    /** 获取当前状态 */
    public int getState() {
        return state;
    }
    public void setState(int st) {
        // Any int is stored without validation, and values above 8 also count as closing.
        state = st;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnStateDef {
    }
}
