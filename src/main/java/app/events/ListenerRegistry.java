/*
 * Implements PageCallback by fanning out two of its callbacks to a list of ConnectionListeners.
 * Every other callback goes to the matching CallbackFirer static method together with this
 * registry. onRefRemoved sends the event's uid to each listener's onTimeout through
 * ResultForwarder, and onStop calls each listener's onReady through ListenerStarter. The list is a
 * CopyOnWriteArrayList, so iteration sees a snapshot and listeners may be added or removed while a
 * fan-out is running.
 */
package app.events;

import app.push2.ConnectionListener;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.cache.ops.CallbackFirer;
import app.cache.ops.PageCallback;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry implements PageCallback {

    public final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public static void notifyListener(LoginResultEvent loginResultEvent, ConnectionListener
            connectionListener) {
        connectionListener.onTimeout(loginResultEvent.uid);
    }

    @Override
    public void onRefRemoved(@NonNull LoginResultEvent value) {
        // forEachItem receives the listeners and a new ResultForwarder that wraps this event.
        CommonUtils.forEachItem(listeners, new ResultForwarder(value));
    }

    @Override
    public void onStop() {
        // ListenerStarter is a stateless singleton, so no object is allocated per call.
        CommonUtils.forEachItem(listeners, ListenerStarter.INSTANCE);
    }

    // The remaining callbacks keep the default behaviour provided by CallbackFirer.

    @Override
    public void onEvent(@NonNull Object value) {
        CallbackFirer.fireEvent(this, value);
    }

    @Override
    public void onEntryAdded(@NonNull HandshakeResultEvent value) {
        CallbackFirer.fireEntryAdded(this, value);
    }

    @Override
    public void onEntryRemoved(@NonNull HandshakeResultEvent value) {
        CallbackFirer.fireEntryRemoved(this, value);
    }

    @Override
    public void onSizeChanged(long value) {
        CallbackFirer.fireSize(this, value);
    }

    @Override
    public void onStart() {
        CallbackFirer.fireClose(this);
    }

    @Override
    public void onRequest(@NonNull Packet value) {
        CallbackFirer.fireRequest(this, value);
    }

    @Override
    public void onRefAdded(@NonNull LoginResultEvent value) {
        CallbackFirer.fireRefAdded(this, value);
    }

    @Override
    public void onItemsSet(@NonNull List<ConnectFail> removedItems) {
        CallbackFirer.fireItemsRemoved(this, removedItems);
    }

    @Override
    public void onDetailsChanged(@NonNull ConnectRecord value) {
        CallbackFirer.fireDetail(this, value);
    }

    @Override
    public void onGroupChanged(@NonNull ConnectSuccess change, @Nullable List<ConnectFail> detail) {
        CallbackFirer.fireGroup(this, change, detail);
    }

    @Override
    public void onSummaryChanged(@NonNull ConnectFailures value) {
        CallbackFirer.fireSummary(this, value);
    }

    @Override
    public void onUpdatesChanged(@NonNull List<ConnectCancel> value) {
        CallbackFirer.fireItemsAdded(this, value);
    }

    @Override
    public void onInfoChanged(@NonNull ConnectAddresses value) {
        CallbackFirer.fireInfo(this, value);
    }

    @Override
    public void onClose() {
        CallbackFirer.fireStart(this);
    }

    @Override
    public void onPageChanged(long value) {
        CallbackFirer.firePageChanged(this, value);
    }

    @Override
    public void onReset() {
        CallbackFirer.fireStop(this);
    }

    public void addListener(@NonNull ConnectionListener listener) {
        // The contains check, judged by equals, keeps a listener from being registered twice;
        // adding one already present does nothing.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes the first entry equal to the listener, and a listener that was never added is
     * ignored.
     */
    public void removeListener(@NonNull ConnectionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Returns the live list itself rather than a copy, so changes made through it affect later
     * fan-outs.
     */
    @NonNull
    public List<ConnectionListener> getListeners() {
        return this.listeners;
    }

}
