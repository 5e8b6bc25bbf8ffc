/*
 * Connects channels of each registered type by racing up to four peer addresses at once on a
 * shared thread pool, keeping the first channel that succeeds and closing surplus ones. connect
 * runs one round for a single type, while connectAll first fills connectingTypes with every
 * factory type and then calls connect for each, so the set tracks which types in the batch are
 * still unresolved. Failures and cancel events of all types collect in two shared lists;
 * removeConnecting drains the set and, once the last type ends, flushAll hands the lists to the
 * ConnectionManager. connect and every result callback synchronize on this instance, so per-type
 * state changes happen one at a time.
 */
package app.conn.strategy;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.thread.executor.ThreadHolder;
import app.sysutil.NetworkUtils;
import app.config6.ConfigurationManager;
import app.config6.SdkConfig;
import app.channel.MessageChannel;
import app.conn.session.ConnectionManager;
import app.msg.select.MessageSelector;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.channel2.ChannelFactoryLoader;
import app.channel2.SessionFactory;
import app.cache.registry.ComponentRegistry;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.codec.unsigned.UInt64;
import app.conn.address.PeerAddress;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;

import tech.fenmeria.comm.conn.core.InkeConnException;

/**
 * 1. 在每一种类型的channel的connect方法不能并发执行.
 * 2. 不同类型的channel的connect方法可以并发执行.
 */
public class ParallelConnectStrategy implements ConnectStrategy {

    public static final String TAG = "ParallelConnectStrategy";
    /**
     * Types still unresolved in the current batch; null means no batch is running, which
     * hasConnecting, runIfConnecting and removeConnecting all read as "nothing to record".
     */
    public volatile CopyOnWriteArraySet<String> connectingTypes;
    /**
     * Per type, true from the moment attempts are submitted until a winner is accepted or the last
     * attempt ends; absent or false lets a new connect for that type proceed.
     */
    public final ConcurrentHashMap<String, Boolean> connectingMap;
    /**
     * Set by cancel(); nothing in this class clears it, so afterwards connect and connectAll
     * return immediately.
     */
    public final AtomicBoolean cancelled;
    /**
     * Failures of all types in the batch share this list; the send methods filter by type, and
     * flushFailed or clearState empty it.
     */
    public final CopyOnWriteArrayList<ConnectFail> failures;
    /**
     * Cancel events of all types, emptied by flushCancelled or clearState.
     */
    public final CopyOnWriteArrayList<ConnectCancel> cancelledEvents;
    public final MessageSelector addressResolver;
    /**
     * Upper bound on addresses requested per type, and so on parallel attempts started by one
     * connect call.
     */
    public static final int MAX_ADDRESSES = 4;

    public ParallelConnectStrategy(@NonNull MessageSelector addressResolver) {
        this.connectingTypes = null;
        this.connectingMap = new ConcurrentHashMap<>();
        this.cancelled = new AtomicBoolean(false);
        this.failures = new CopyOnWriteArrayList<>();
        this.cancelledEvents = new CopyOnWriteArrayList<>();
        this.addressResolver = addressResolver;
    }

    @Override
    public boolean isConnecting(@NonNull String type) {
        // A type never seen maps to null and counts as not connecting.
        Boolean connecting = connectingMap.get(type);
        return connecting != null && connecting;
    }

    /**
     * Early returns leave all state untouched: a cancelled strategy, a type already in flight, a
     * type whose registered channel is still active, or a type with no factory starts nothing.
     */
    @Override
    public synchronized void connect(@NonNull final ConnectionManager connectionManager,
                                     @NonNull final UInt64 timeout,
                                     @NonNull final String type) {

        if (isCancelled()) {
            LogHelper.debug(TAG, String.format("connect %s is cancelled", type));
            return;
        }

        if (isConnecting(type)) {
            LogHelper.debug(TAG, String.format("connect %s is connecting, so cancel", type));
            return;
        }

        if (isChannelActive(connectionManager, type)) {
            LogHelper.debug(TAG, String.format("has %s type channel, so cancel this connecting", type));
            return;
        }

        final SessionFactory factory = ChannelFactoryLoader.getFactory(type);
        if (factory == null) {
            LogHelper.error(TAG, String.format("no channel factory, connect %s failed", type));
            return;
        }

        // When connect is called on its own and the loader knows only this type, a one-element
        // batch is created so failures get recorded and removeConnecting can end the round; e.g.
        // loader types {"tcp"} and connect("tcp") give the set {"tcp"}, while with two registered
        // types the set stays null and runIfTypeConnecting records nothing.
        if (connectingTypes == null) {
            Set<String> factoryTypes = ChannelFactoryLoader.getTypes();
            if (factoryTypes.contains(type) && factoryTypes.size() == 1) {
                CopyOnWriteArraySet<String> types = new CopyOnWriteArraySet<>();
                types.add(type);
                connectingTypes = types;
            }
        }

        final SdkConfig config = ConfigurationManager.getConfig();
        final List<PeerAddress> addresses = getAddresses(type);
        // Addresses are reported before the network check, so the manager sees the candidates even
        // for a round that cannot start.
        sendAddresses(connectionManager, type, addresses);

        // Without a network each candidate gets one NoNetWorkException failure with cost 0, or a
        // single failure on the empty address when there are none; the type leaves the batch and,
        // if it was the last, accumulated results are flushed as a normal end rather than a
        // cancel.
        if (!CommonUtils.isNetworkConnected(ConfigurationManager.getContext())) {
            LogHelper.info(TAG, String.format("网络未连接, connect %s failed", type));
            if (addresses.isEmpty()) {
                final ConnectFail failure = new ConnectFail(type, PeerAddress.emptyAddress,
                        new InkeConnException.NoNetWorkException(), 0);
                runIfTypeConnecting(type, () -> failures.add(failure));
                removeConnecting(type, () -> resetAndFlush(connectionManager));
                sendFailure(connectionManager, type, failure);
            } else {
                final List<ConnectFail> failureList = new ArrayList<>();
                for (PeerAddress address : addresses) {
                    final ConnectFail failure = new ConnectFail(type, address,
                            new InkeConnException.NoNetWorkException(), 0);
                    failureList.add(failure);
                    runIfTypeConnecting(type, () -> failures.add(failure));
                }
                removeConnecting(type, () -> resetAndFlush(connectionManager));
                sendFailures(connectionManager, type, failureList);
            }
            return;
        }

        // With a working network, an empty address list is reported as an invalid-address failure
        // instead of starting attempts.
        if (addresses.isEmpty()) {

            LogHelper.info(TAG, String.format("empty addresses, connect %s failed", type));
            final ConnectFail failure = new ConnectFail(type, PeerAddress.emptyAddress,
                    new InkeConnException.InvalidConnAddressException("empty addresses"), 0);
            runIfTypeConnecting(type, () -> failures.add(failure));
            removeConnecting(type, () -> resetAndFlush(connectionManager));
            sendFailure(connectionManager, type, failure);

            return;
        }

        // Counts attempts that have not yet reported; the callback that brings it to zero closes
        // the round. With 3 addresses that all fail, it goes 3→2→1→0 and only the third failure
        // flushes.
        final AtomicInteger remaining = new AtomicInteger(addresses.size());
        /**
         * 一旦地址列表中的一个链接成功, 就需要关闭掉其它的链接.
         */
        final AtomicBoolean winner = new AtomicBoolean(false);
        // Attempts run on the shared pool, so their callbacks arrive on pool threads and take this
        // object's lock before touching shared state.
        ThreadPoolExecutor executor = ThreadHolder.POOL.get();
        LogHelper.info(TAG, String.format("[%s] ready to connect -> %s", type, addresses));

        // Marked before any task is submitted, so a second connect for this type, even one waiting
        // on the lock, returns early instead of starting a second round.
        connectingMap.put(type, true);
        for (PeerAddress address : addresses) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Each attempt builds its own channel from the factory, passing the manager's
                    // current uid and its nextUid supplier.
                    final ConnChannel channel = factory.createSession(
                            config, address, timeout, connectionManager.getUid(), connectionManager::nextUid);
                    LogHelper.info(TAG, String.format("[%s] start to connect -> %s", channel.getId(), address));
                    channel.newCall(new MessageChannel.ResultCallback() {

                        @Override
                        public void onSuccess(long cost) {

                            LogHelper.info(TAG, String.format("[%s] connect success -> %s", channel.getId(), address));
                            // Only the first success wins the compareAndSet and leaves remaining
                            // untouched; a later success decrements remaining and is surplus while
                            // attempts are still left. With 3 addresses: first success gives
                            // override false and remaining stays 3; the second takes remaining to
                            // 2, so override is true and its channel is closed.
                            final boolean override = !winner.compareAndSet(false, true) && remaining.decrementAndGet() > 0;

                            synchronized (ParallelConnectStrategy.this) {
                                // After cancel() even a winning channel is closed and only a
                                // cancel event is kept; a non-surplus success also removes its
                                // type from the batch and, if that was the last type, flushes
                                // cancel events only.
                                if (isCancelled()) {
                                    // 已被取消, 关闭该channel, 只记录取消事件
                                    channel.close();
                                    runIfConnecting(() -> cancelledEvents.add(new ConnectCancel(type, address,
                                            "user cancel: close channel", cost)));
                                    if (!override) {
                                        removeConnecting(type, () -> flushAll(connectionManager, true));
                                    }
                                } else {

                                    if (override) {
                                        // 关闭channel
                                        channel.close();
                                        LogHelper.info(TAG, String.format("[%s] connection canceled: because already has faster one -> %s", channel.getId(), address));
                                    } else {
                                        // Clearing the flag first lets a fresh connect for this
                                        // type proceed once the lock is released.
                                        connectingMap.put(type, false);
                                        final ConnectSuccess success = new ConnectSuccess(type, address, cost);
                                        checkAndSetChannel(connectionManager, channel, success);
                                        sendSuccess(connectionManager, type, success, failures);
                                        // clearState must follow sendSuccess because it empties
                                        // the shared failures list the success record is built
                                        // from; it also ends the whole batch, so results of other
                                        // types still in flight are no longer recorded.
                                        clearState();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onException(long cost, @NonNull Exception ex) {

                            LogHelper.info(TAG, String.format("[%s] connect failed -> %s", channel.getId(), address));
                            // Once any attempt has won, failures of the others are ignored and do
                            // not decrement remaining.
                            if (winner.get()) {
                                return;
                            }

                            // The cancel flag is read before taking the lock, so this value
                            // decides how the result is recorded even if cancel() lands in
                            // between.
                            boolean cancelled = isCancelled();
                            final boolean override = remaining.decrementAndGet() <= 0;

                            synchronized (ParallelConnectStrategy.this) {
                                if (cancelled) { // 已经被取消了
                                    runIfConnecting(() -> cancelledEvents.add(new ConnectCancel(type, address,
                                            "user cancel: original exp=" + ex, cost)));
                                } else {

                                    // A failure counts as a network error when the device is
                                    // offline or has no internet reachability; the original
                                    // exception is wrapped either way.
                                    final boolean isNetworkErr = !CommonUtils.isNetworkConnected(ConfigurationManager.getContext())
                                            || !NetworkUtils.isConnectingInternet(ConfigurationManager.getContext());
                                    final ConnectFail failure = new ConnectFail(type, address, isNetworkErr ?
                                            new InkeConnException.NoNetWorkException(ex) : new InkeConnException(ex), cost);

                                    runIfConnecting(() -> failures.add(failure));
                                }

                                // Only the last outstanding attempt ends the round for this type.
                                if (override) {
                                    connectingMap.put(type, false);
                                    // The snapshot is taken before removeConnecting because
                                    // flushAll may pass the shared list to flushFailed, which
                                    // clears it; sendFailures still gets this type's failures from
                                    // the copy.
                                    final List<ConnectFail> typeFailures = new ArrayList<>(failures);
                                    removeConnecting(type, () -> flushAll(connectionManager, cancelled));
                                    sendFailures(connectionManager, type, typeFailures);
                                }
                            }
                        }

                        @Override
                        public void onFailure(long cost, @NonNull String reason) {

                            LogHelper.info(TAG, String.format("[%s] connect cancel -> %s", channel.getId(), address));
                            // Channel-reported cancels after a winner are ignored, like
                            // exceptions.
                            if (winner.get()) {
                                return;
                            }

                            synchronized (ParallelConnectStrategy.this) {

                                // Channel-reported cancels become cancel events while a batch
                                // exists, whether or not cancel() was called.
                                runIfConnecting(() -> {
                                    cancelledEvents.add(new ConnectCancel(type, address, reason, cost));
                                });

                                final boolean override = remaining.decrementAndGet() <= 0;
                                if (override) {
                                    connectingMap.put(type, false);
                                    // The flush mode follows the cancel flag at this moment:
                                    // cancel events only after cancel(), otherwise failures take
                                    // precedence.
                                    removeConnecting(type, () -> flushAll(connectionManager, isCancelled()));
                                }
                            }
                        }
                    });
                }
            });

        }

    }

    @CheckResult
    @NonNull
    private List<PeerAddress> getAddresses(@NonNull String type) {

        // The selector decides which addresses come back, capped at MAX_ADDRESSES; connect handles
        // an empty result as a failure.
        return addressResolver.selectBatch(type, MAX_ADDRESSES);
    }

    /**
     * Flushes as a normal end, not a user cancel, so failures take precedence over cancel events.
     */
    private void resetAndFlush(@NonNull ConnectionManager connectionManager) {
        flushAll(connectionManager, false);
    }

    @Override
    public boolean hasConnecting() {
        // True while a batch set exists, which makes connectAll a no-op until the batch ends.
        return connectingTypes != null;
    }

    @Override
    public void cancel() {

        // Only raises the flag; attempts already running still finish, and their callbacks close
        // channels or record cancel events.
        cancelled.set(true);
    }

    @Override
    public void connectAll(@NonNull ConnectionManager connectionManager,
                           @NonNull UInt64 timeout) {

        if (isCancelled()) {
            return;
        }

        if (hasConnecting()) {
            return;
        }

        Set<String> types = ChannelFactoryLoader.getFactories().keySet();

        if (types.isEmpty()) {
            return;
        }

        LogHelper.debug(TAG, String.format("to connect all: %s", types));
        // The batch is filled with every type before any connect call, so early failures find
        // their type in the set and the set drains to empty only after all types finish.
        connectingTypes = new CopyOnWriteArraySet<>(types);
        for (String type : types) {

            connect(connectionManager, timeout, type);
        }

    }

    @Override
    public Set<String> getConnectingTypes() {

        CopyOnWriteArraySet<String> types = connectingTypes;
        // Returns a copy, empty when no batch runs, so callers cannot change the live set.
        return types != null ? new HashSet<>(types) : new HashSet<>();
    }


    /**
     * Only entries of the given type are forwarded, since the list passed in may hold other types'
     * failures from the shared list.
     */
    private void sendFailures(@NonNull ConnectionManager cm,
                              @NonNull String type,
                              @NonNull List<ConnectFail> failures) {
        ConnectFailures message = new ConnectFailures();
        message.type = type;
        message.failures = new ArrayList<>();
        for (ConnectFail failure : failures) {
            if (failure != null && type.equals(failure.type)) {
                message.failures.add(failure);
            }
        }

        cm.onConnectFailures(message);
    }

    /**
     * Varargs form of sendFailures for the single-failure paths; null entries are skipped.
     */
    private void sendFailure(@NonNull ConnectionManager cm,
                             @NonNull String type, @NonNull ConnectFail...failure) {
        ConnectFailures message = new ConnectFailures();
        message.type = type;
        message.failures = new ArrayList<>();
        for (ConnectFail fail : failure) {
            if (fail != null && type.equals(fail.type)) {
                message.failures.add(fail);
            }
        }

        cm.onConnectFailures(message);
    }

    private void sendAddresses(@NonNull ConnectionManager cm,
                               @NonNull String type, List<PeerAddress> addresses) {
        ConnectAddresses message = new ConnectAddresses();
        message.addresses = addresses;
        message.type = type;

        cm.onConnectAddresses(message);
    }

    /**
     * The record carries the winning attempt plus this type's earlier failures from the shared
     * list.
     */
    private void sendSuccess(@NonNull ConnectionManager cm,
                             @NonNull String type,
                             @NonNull ConnectSuccess success,
                             @NonNull List<ConnectFail> failures) {
        ConnectRecord record = new ConnectRecord();
        record.type = type;
        record.success = success;
        record.failures = new ArrayList<>();
        for (ConnectFail failure : failures) {
            if (failure != null && type.equals(failure.type)) {
                record.failures.add(failure);
            }
        }

        cm.onConnectRecord(record);
    }

    /**
     * A registered but inactive channel does not block a new round.
     */
    private boolean isChannelActive(@NonNull ConnectionManager connectionManager, @NonNull String type) {
        ConnChannel channel = connectionManager.getChannelRegistry().getComponent(type);
        return channel != null && channel.isActive();
    }

    /**
     * Uses the channel's own type as the registry key. If an active channel of that type is
     * already registered, the new one is closed and onConnectSuccess is not called; otherwise the
     * new channel is registered, any active channel it displaced is closed, and onConnectSuccess
     * gets a copy of all batch failures.
     */
    private void checkAndSetChannel(@NonNull ConnectionManager connectionManager, @NonNull ConnChannel channel, @NonNull ConnectSuccess success) {
        ComponentRegistry registry = connectionManager.getChannelRegistry();
        String type = channel.getType();

        ConnChannel existed = registry.getComponent(type);
        if (existed != null && existed.isActive()) {
            channel.close(); // 关闭自己
            LogHelper.info(TAG, String.format("channel pool has " +
                    "active %s channel, so close newer %s", type, channel.getId()));
        } else {
            final ConnChannel old = registry.register(channel);
            if (old != null && old.isActive()) {
                old.close(); // 兜底关闭.
            }
            connectionManager.onConnectSuccess(success, new ArrayList<>(failures));
        }
    }

    private boolean isCancelled() {
        return cancelled.get();
    }

    private void runIfConnecting(@NonNull Runnable runnable) {
        // Records only while some batch is running, regardless of type.
        boolean connecting = connectingTypes != null;
        if (connecting) {
            runnable.run();
        }
    }

    private void runIfTypeConnecting(@NonNull String type,
                                     @NonNull Runnable runnable) {

        // Reads the volatile field once so the null check and contains see the same set.
        Set<String> types = connectingTypes;
        boolean connecting = types != null && types.contains(type);

        if (connecting) {
            runnable.run();
        }
    }

    private void clearState() {
        connectingTypes = null;
        failures.clear();
        cancelledEvents.clear();
    }

    // 移除该类型, 全部类型结束时才执行runnable
    private synchronized void removeConnecting(@NonNull String type, @NonNull Runnable runnable) {

        // Shares the lock with connect and the callbacks. With no batch or a type not in the set
        // nothing happens; the runnable runs only for the call that empties the set, e.g. for
        // {"tcp","ws"}, removing "tcp" just shrinks it and removing "ws" nulls the batch and
        // flushes.
        Set<String> types = connectingTypes;
        if (types == null) {
            return;
        }

        boolean empty = false;
        boolean removed = types.remove(type);

        if (removed) {
            if (types.isEmpty()) {
                empty = true;
                connectingTypes = null;
            }
        }

        if (empty) {
            runnable.run();
        }

    }

    private void flushAll(@NonNull ConnectionManager connectionManager, boolean cancelOnly) {

        // Ends the batch before reporting, so callbacks arriving later skip recording.
        connectingTypes = null;
        List<ConnectFail> tempFailures = failures;
        List<ConnectCancel> tempCancelled = cancelledEvents;

        // In cancel mode failures stay in their list and only cancel events are reported.
        if (cancelOnly) {
            if (!tempCancelled.isEmpty()) {
                flushCancelled(connectionManager, tempCancelled);
            }
            return;
        }

        // Otherwise failures are reported when there are any, and cancel events only when there
        // are no failures; with both empty nothing is reported.
        if (tempFailures.isEmpty() && !tempCancelled.isEmpty()) {
            flushCancelled(connectionManager, tempCancelled);
        } else if (!tempFailures.isEmpty()) {
            flushFailed(connectionManager, tempFailures);
        }
    }

    private void flushFailed(@NonNull final ConnectionManager connectionManager,
                             @NonNull final List<ConnectFail> failures) {
        // The copy goes to the manager and the shared list is cleared, so the next round starts
        // empty.
        final List<ConnectFail> tempFailures = new ArrayList<>(failures);
        failures.clear();

        connectionManager.onConnectFailed(tempFailures);
    }

    private void flushCancelled(@NonNull final ConnectionManager connectionManager,
                                @NonNull final List<ConnectCancel> cancelledEvents) {
        // Same copy-then-clear step as flushFailed, for cancel events.
        final List<ConnectCancel> tempFailures = new ArrayList<>(cancelledEvents);
        cancelledEvents.clear();

        connectionManager.onConnectCancelled(tempFailures);
    }
}
