/*
 * Sends network requests and filters or reorders their results before the caller's callback runs.
 * Each request is stamped with System.nanoTime and tracked in pendingCallbacks. Success and error
 * both pass through dispatch into complete, which decides under the same lock whether to run, park
 * or drop the result.
 */
package radar.threshold;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Headers;

import app.network.callback.TypedResultCallback;
import app.network.model.RequestParams;

import tech.fenmeria.network.IKNetworkManager;

/**
 * 雷达拨测配置请求的顺序控制类
 */
public class RequestSequencer {
    public final boolean ordered; // 是否按照请求序列进行回调
    // 保存等待结果的数据
    public final HashMap<Long, Runnable> pendingCallbacks = new HashMap<>();

    // ordered:
    // - true: 只回调最后一次发出的请求的结果, 其他请求被丢弃
    // - false: 根据时间戳顺序, 较早的请求的结果先回调
    public RequestSequencer(boolean ordered) {
        this.ordered = ordered;
    }

    public synchronized void request(@NonNull RequestParams params, @NonNull final TypedResultCallback<String> callback) {
        // The id also gives the issue order. A null value means the request is still in flight,
        // and a Runnable means its result waits for earlier ones.
        final long requestId = System.nanoTime();
        // 表明正在处理这个请求
        pendingCallbacks.put(requestId, null);

        IKNetworkManager.getInstance().request(params, new TypedResultCallback<String>() {
            @Override
            public void onSuccess(@NonNull final String url, final int statCode, @NonNull final Headers headers, @NonNull final String body) {
                RequestSequencer.dispatch(RequestSequencer.this, requestId, () -> callback.onSuccess(url, statCode, headers, body));
            }

            @Override
            public void onError(final int statCode, @NonNull final String url, @Nullable final Throwable throwable) {
                RequestSequencer.dispatch(RequestSequencer.this, requestId, () -> callback.onError(statCode, url, throwable));
            }
        });

    }

    public static void dispatch(RequestSequencer requestSequencer, long requestId, Runnable callback) {
        requestSequencer.complete(requestId, callback);
    }

    /**
     * Runs while holding this object's lock, so every caller callback it triggers also runs under
     * that lock.
     */
    private synchronized void complete(final long requestId, @NonNull final Runnable callback) {
        // requestId没有在等待列表中, 说明已被处理或丢弃
        if (!pendingCallbacks.containsKey(requestId)) {
            return;
        }
        // 获取所有等待的keys
        Set<Long> keys = pendingCallbacks.keySet();
        ArrayList<Long> keyList = new ArrayList<>();
        for (final Long key : keys) {
            if (key != null) {
                keyList.add(key);
            }
        }

        // 注意Collection是超类interface, Collections是工具类
        Collections.sort(keyList, Long::compareTo);

        if (ordered) {
            Long latestKey = keyList.isEmpty() ? null : keyList.get(keyList.size() - 1);
            // 本次请求不是发出时最后的请求, 直接丢弃
            if (latestKey != null && latestKey != requestId) {
                pendingCallbacks.remove(requestId);
                return;
            }

            pendingCallbacks.clear();
            callback.run();
            return;
        }

        ArrayList<Runnable> waitingCallbacks = new ArrayList<>();
        // 此处是有序执行
        for (final long k : keyList) {
            // requestId大于等待队列中的个别key, 等待之前较早的key返回结果再调用回调
            if (requestId > k) {
                // Keys are sorted ascending, so this fires on the first key whenever an earlier
                // request is still tracked, parking this result until that one completes.
                pendingCallbacks.put(requestId, callback);
                return;
            }
            final Runnable pendingCallback = pendingCallbacks.get(k);
            if (pendingCallback != null) {
                pendingCallbacks.remove(k);
                waitingCallbacks.add(pendingCallback);
            } else if (k > requestId) {
                // Flushing stops at the first later request still in flight. Example: with ids 1,
                // 2 and 3, where 2 and 3 are parked, finishing 1 runs 1, 2 and 3 in order; if 3
                // were still in flight, only 1 and 2 would run.
                break;
            }
        }
        pendingCallbacks.remove(requestId);
        callback.run();
        for (final Runnable waitingCallback : waitingCallbacks) {
            if (waitingCallback != null) {
                waitingCallback.run();
            }
        }
    }
}
