/*
 * Tracks which channel types have reported a final true status and tells the caller when every
 * relevant channel has. Relevant channels are those the session connection is currently connecting
 * plus registered factory types that have addresses. markAndCheck records one channel and, on
 * completion, clears the map so the next round starts empty. Every map access locks the map
 * itself, and since Java monitors are reentrant the nested locks do not block.
 */
package app.status;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.channel2.ChannelFactoryLoader;
import app.conn.session.ConnectionManager;
import app.connection.IpManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ChannelStatusCache {
    @GuardedBy("mChannelFinalStatus")
    public final Map<String, Boolean> finalStatusMap = new HashMap<>();

    /**
     * 判断指定渠道记录的状态是否为 true。
     */
    private boolean isFinalStatus(@NonNull String channelType) {
        Boolean status;
        synchronized (finalStatusMap) {
            status = finalStatusMap.get(channelType);
        }
        // A channel that was never marked counts as not final.
        return status != null && status;
    }

    /**
     * 汇总需要检查的渠道：连接对象提供的渠道，以及查询到地址的渠道。
     */
    @NonNull
    private Set<String> collectChannelKeys(@Nullable ConnectionManager connectionManager, Set<String> channelTypes) {
        Set<String> keys = new HashSet<>();
        if (connectionManager != null) {
            for (String channelType : connectionManager.getConnectingSet()) {
                if (channelType == null) {
                    continue;
                }
                keys.add(channelType);
            }
        }
        for (String channelType : channelTypes) {
            if (channelType == null) {
                continue;
            }
            // Types with no known address are left out, so they cannot hold up completion.
            if (IpManager.getAddressesByType(channelType).isEmpty()) {
                continue;
            }
            keys.add(channelType);
        }
        return keys;
    }

    private boolean checkAllFinal(@Nullable ConnectionManager connectionManager) {
        Set<String> types = ChannelFactoryLoader.getTypes();
        // With no registered factory types the answer is always false, even right after marking.
        if (types.isEmpty()) {
            return false;
        }
        // Example: types {a, b}, connecting {a}, and b has addresses, so the keys are {a, b};
        // marking a returns false, then marking b returns true and clears the map.
        Set<String> keys = collectChannelKeys(connectionManager, types);
        if (keys.isEmpty()) {
            // Nothing left to wait for counts as complete.
            return true;
        }
        synchronized (finalStatusMap) {
            for (String key : keys) {
                // 空的渠道名跳过
                if (!TextUtils.isEmpty(key) && !isFinalStatus(key)) {
                    return false;
                }
            }
            return true;
        }
    }

    private void clearStatus() {
        synchronized (finalStatusMap) {
            finalStatusMap.clear();
        }
    }

    private void putStatus(@NonNull String channelType, boolean success) {
        synchronized (finalStatusMap) {
            finalStatusMap.put(channelType, success);
        }
    }

    /**
     * 标记渠道状态为 true，所有渠道都已标记时返回 true。
     */
    public boolean markAndCheck(@Nullable ConnectionManager connectionManager, @NonNull String channelType) {
        // One lock spans put, check and clear, so no other mark can land between this check and
        // the clear.
        synchronized (finalStatusMap) {
            putStatus(channelType, true);
            final boolean allFinal = checkAllFinal(connectionManager);
            if (allFinal) {
                // 清空状态，为下次使用做准备
                clearStatus();
            }
            return allFinal;
        }
    }
}
