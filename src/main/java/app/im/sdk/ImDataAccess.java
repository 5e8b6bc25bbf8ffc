/*
 * Reads the current account's locally stored message ids. Each method takes the uid from ImCenter
 * and touches ImDatabaseManager only when that uid is positive. loadMessageRange passes its range
 * and IdCallback straight to the manager, or fails with "error hostId". getFirstId and getLastId
 * run a DAO query inside a task submitted to AsyncTask and hand the Long result to the consumer
 * from within that task.
 */
package app.im.sdk;

import app.base.concurrent.task.executor.AsyncTask;
import im.sdk.ImCenter;
import app.im.sdk.callback.IdCallback;

import java.util.function.Consumer;

import tech.fenmeria.newimcomponent.db.ImDatabaseManager;

/**
 * <pre>
 *     desc   : 可以通过ImSdk实例直接调用IM数据库
 * </pre>
 */
public final class ImDataAccess {

    /**
     * 拉取本地的 Message
     *
     * @param startId  分页的起始id
     * @param limit    条数
     * @param callback 拉取结果
     */
    public static void loadMessageRange(ImSdkApi baseImSdk, long startId, long limit, IdCallback callback) {
        long hostId = ImCenter.getInstance().getUid();
        // A zero or negative uid is treated as no usable account.
        if (hostId > 0L) {
            ImDatabaseManager.getInstance().pollUidWithTimeout(hostId, startId, limit, callback);
        } else {
            callback.onFailure("error hostId");
        }
    }

    /**
     * 首条数据的id
     */
    public static void getFirstId(ImSdkApi baseImSdk, long startId, int limit, Consumer<Long> callback) {
        // A null consumer returns before any uid lookup or task submission.
        if (null == callback)
            return;

        long hostId = ImCenter.getInstance().getUid();
        if (hostId > 0L) {
            AsyncTask.get().submit(() -> {
                Long result = ImDatabaseManager.getInstance().getDao().queryFirstId(hostId, startId, limit);
                callback.accept(result);
            });
        }
    }

    /**
     * 最新一批数据的id
     */
    public static void getLastId(ImSdkApi baseImSdk, long startId, int limit, Consumer<Long> callback) {
        if (null == callback)
            return;

        long hostId = ImCenter.getInstance().getUid();
        if (hostId > 0L) {
            AsyncTask.get().submit(() -> {
                Long result = ImDatabaseManager.getInstance().getDao().queryLastId(hostId, startId, limit);
                callback.accept(result);
            });
        }
    }
}
