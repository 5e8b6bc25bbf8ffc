/*
 * Keeps one connection state code and a set of PageCallback listeners, and turns each connection
 * event into an optional state change plus a notification for the listeners. A post method may
 * first check isStateReady and may set a code on the ConnState machine. It then passes the
 * listener set to CommonUtils.forEachItem together with a small task object that holds the event
 * data. The tasks shown here call back into one of the notify methods, which runs a single
 * listener callback inside runSafely. The code is set before dispatch, so a listener that queries
 * the manager during its callback already sees the new state.
 */
package app.cache.ops;

import androidx.annotation.RestrictTo;

import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import app.conn.session.ConnState;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConnStateManager {

    public static final String TAG = "ConnStateManager";

    /**
     * All post methods share this machine, and every is... query reads its current code.
     */
    public final ConnState stateMachine = new ConnState();
    /**
     * A copy-on-write set keeps only one entry when the same callback is registered twice.
     * Iteration works on a snapshot, so a listener that adds or removes listeners inside a
     * callback does not disturb the round in progress.
     */
    public final Set<PageCallback> listeners = new CopyOnWriteArraySet<>();


    public ConnStateManager() {
    }

    // Exceptions thrown by a listener are logged so that the remaining listeners still get notified
    private void runSafely(@NonNull final Runnable runnable) {
        // Only Exception is caught here. An Error thrown by a listener still propagates out of the
        // notify method.
        try {
            runnable.run();
        } catch (Exception exp) {
            LogHelper.errorWithThrowable(TAG, "exception caught", exp);
        }
    }

    /**
     * True when the machine reports closed. Each method guarded by this check then skips both the
     * state change and the notification.
     */
    public boolean isStateReady() {
        return stateMachine.isClosed();
    }

    public boolean isConnected() {
        return stateMachine.isConnected();
    }

    public boolean isHandshaking() {
        return stateMachine.isHandshaking();
    }

    public boolean isAuthenticating() {
        return stateMachine.isAuthenticating();
    }

    public boolean isSubscribed() {
        return stateMachine.isSubscribed();
    }

    public boolean isLoggedIn() {
        return stateMachine.isLoggedIn();
    }


    public void addListener(@NonNull final PageCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull final PageCallback listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Forwards any int without a range check. The post methods here use the codes 0 to 8, and each
     * one sets a fixed code.
     */
    public void setStateCode(int state) {
        stateMachine.setState(state);
    }

    /**
     * Sets code 0 with no closed check. ListenerUpdateTask delivers it, and its path ends in each
     * listener's onReset.
     */
    public void postIdle() {
        setStateCode(0);
        CommonUtils.forEachItem(listeners, new ListenerUpdateTask(this));
    }

    // The state only changes while not closed, but listeners are always notified
    @AnyThread
    public void postPing() {
        if (!isStateReady()) {
            setStateCode(7);
        }
        CommonUtils.forEachItem(listeners, new StopAction(this));

    }

    /**
     * Does nothing once the machine reports closed. Otherwise it sets code 4 before the handshake
     * event goes out.
     */
    @AnyThread
    public void postFrameRetry(@NonNull final HandshakeResultEvent event) {
        if (isStateReady()) {
            return;
        }
        setStateCode(4);
        CommonUtils.forEachItem(listeners, new UpdateAction(this, event));
    }

    /**
     * postAddress, postAddresses and postRecord change no state and skip the closed check, so
     * their events go out in any state.
     */
    public void postAddress(@NonNull ConnectFailures summary) {
        CommonUtils.forEachItem(listeners, new ConnectAction(this, summary));
    }

    public void postAddresses(@NonNull ConnectAddresses addresses) {
        CommonUtils.forEachItem(listeners, new ItemAction(this, addresses));
    }

    public void postRecord(@NonNull ConnectRecord info) {
        CommonUtils.forEachItem(listeners, new ConnChangeNotifyTask(this, info));

    }

    /**
     * Sets code 0 unconditionally, as postIdle does, and then passes the cancel list on.
     */
    @AnyThread
    public void postDecoded(@NonNull final List<ConnectCancel> cancels) {
        setStateCode(0);
        CommonUtils.forEachItem(listeners, new ListInsertAction(this, cancels));
    }

    @AnyThread
    public void postFrames(@NonNull final List<ConnectFail> fails) {
        CommonUtils.forEachItem(listeners, new ListSetAction(this, fails));
    }

    /**
     * Sets code 2 even when fails is null; fails is handed to ItemListAction as given.
     */
    @AnyThread
    public void postFrameList(@NonNull final ConnectSuccess success, @Nullable final List<ConnectFail> fails) {
        setStateCode(2);
        CommonUtils.forEachItem(listeners, new ItemListAction(this, success, fails));
    }

    /**
     * Sets code 1 with no closed check before notifying.
     */
    @AnyThread
    public void postReset() {
        setStateCode(1);
        CommonUtils.forEachItem(listeners, new ResetAction(this));
    }

    /**
     * Guarded by the closed check. It sets code 5, and TimeoutNotifyTask carries ts to each
     * listener's onPageChanged.
     */
    @AnyThread
    public void postTimeoutIfOnline(final long ts) {
        if (isStateReady()) {
            return;
        }
        setStateCode(5);
        CommonUtils.forEachItem(listeners, new TimeoutNotifyTask(this, ts));
    }

    /**
     * Guarded by the closed check but changes no state. postBodyIfOnline, postFrameIfOnline and
     * postEventIfOnline follow the same pattern.
     */
    @AnyThread
    public void postObjectIfOnline(@NonNull final Object object) {
        if (isStateReady()) {
            return;
        }
        CommonUtils.forEachItem(listeners, new ObjectNotifyTask(this, object));
    }

    /**
     * Sets code 8 and notifies with no closed check, so it also runs when the machine already
     * reports closed.
     */
    @AnyThread
    public void postClose() {
        setStateCode(8);
        CommonUtils.forEachItem(listeners, new CloseAction(this));
    }

    @AnyThread
    public void postBodyIfOnline(@NonNull Packet body) {
        if (isStateReady()) {
            return;
        }
        CommonUtils.forEachItem(listeners, new RequestAction(this, body));
    }

    @AnyThread
    public void postFrameIfOnline(@NonNull final HandshakeResultEvent event) {
        if (isStateReady()) {
            return;
        }
        CommonUtils.forEachItem(listeners, new ExtraAction(this, event));
    }

    @AnyThread
    public void postEventIfOnline(@NonNull final LoginResultEvent event) {
        if (isStateReady()) {
            return;
        }
        CommonUtils.forEachItem(listeners, new ValueAction(this, event));
    }

    /**
     * Guarded by the closed check; it sets code 6 before the login event goes out.
     */
    @AnyThread
    public void postEventRetry(@NonNull final LoginResultEvent event) {
        if (isStateReady()) {
            return;
        }
        setStateCode(6);
        CommonUtils.forEachItem(listeners, new WriteAction(this, event));
    }

    /**
     * Guarded by the closed check. It sets code 3, and LongNotifyTask carries num to each
     * listener's onSizeChanged.
     */
    @AnyThread
    public void postLongIfOnline(final long num) {
        if (isStateReady()) {
            return;
        }
        setStateCode(3);
        CommonUtils.forEachItem(listeners, new LongNotifyTask(this, num));
    }


    /**
     * Each notify method below delivers one event to one listener and maps to one PageCallback
     * method. For example, notifyReset goes to onReset and notifyRestart goes to onStart. A thrown
     * Exception is logged, not returned.
     */
    public void notifyAddressChange(final ConnectFailures summary, final PageCallback listener) {
        runSafely(() -> listener.onSummaryChanged(summary));
    }

    public void notifyInfoChange(final ConnectAddresses addresses, final PageCallback listener) {
        runSafely(() -> listener.onInfoChanged(addresses));
    }

    public void notifyDetailsChange(final ConnectRecord info, final PageCallback listener) {
        runSafely(() -> listener.onDetailsChanged(info));
    }

    /**
     * Takes a raw List, so no element type is checked on this path.
     */
    public void notifyUpdatesChange(final List list, final PageCallback listener) {
        runSafely(() -> listener.onUpdatesChanged(list));
    }

    public void notifyItemsSet(final List list, final PageCallback listener) {
        runSafely(() -> listener.onItemsSet(list));
    }

    public void notifyClose(final PageCallback listener) {
        runSafely(listener::onClose);
    }

    public void notifyFrameList(final ConnectSuccess success, final List list, final PageCallback listener) {
        runSafely(() -> listener.onGroupChanged(success, list));
    }

    public void notifyReset(final PageCallback listener) {
        runSafely(listener::onReset);
    }

    public void notifyEntryRemoved(final HandshakeResultEvent event, final PageCallback listener) {
        runSafely(() -> listener.onEntryRemoved(event));
    }

    public void notifySizeChange(final long num, final PageCallback listener) {
        runSafely(() -> listener.onSizeChanged(num));
    }

    public void notifyEntryAdded(final HandshakeResultEvent event, final PageCallback listener) {
        runSafely(() -> listener.onEntryAdded(event));
    }

    public void notifyRefAdded(final LoginResultEvent event, final PageCallback listener) {
        runSafely(() -> listener.onRefAdded(event));
    }

    public void notifyPageChange(final long ts, final PageCallback listener) {
        runSafely(() -> listener.onPageChanged(ts));
    }

    public void notifyRefRemoved(final LoginResultEvent event, final PageCallback listener) {
        runSafely(() -> listener.onRefRemoved(event));
    }

    public void notifyStop(final PageCallback listener) {
        runSafely(listener::onStop);
    }

    public void notifyBody(final Packet body, final PageCallback listener) {
        runSafely(() -> listener.onRequest(body));
    }

    public void notifyRestart(final PageCallback listener) {
        runSafely(listener::onStart);
    }

    public void notifyObject(final Object object, final PageCallback listener) {
        runSafely(() -> listener.onEvent(object));
    }


    /**
     * Returns the live machine, not a copy. Calling setState on it changes the code without
     * notifying any listener.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ConnState getStateMachine() {
        return stateMachine;
    }

    @NonNull
    public List<PageCallback> getListeners() {
        // Returns a fresh list copied from the set. Adding to or removing from it leaves the
        // registered listeners unchanged.
        return new CopyOnWriteArrayList<>(listeners);
    }

}
