/*
 * Builds a pooled LogRecord for one tracking event: the payload is flattened into a string-keyed
 * map, and time, user, session, mode, path, signature and device fields come from the current
 * tracker config and session. The map is built from a Map's entries or by reflection over the
 * object's own declared fields.
 */
package app.tracker.factory;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.device.ActivityHelper;
import app.device.SessionManager;
import app.device.TrackLogger;
import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;
import app.tracker.model.LogRecord;
import app.tracker.sign.RequestSigner;

/**
 * 数据传输工厂类
 * 根据传入的数据进行反射取出键值，返回LogRecord供埋点用
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TrackerDataFactory {

    @Nullable
    public static LogRecord createLog(
            @NonNull Object obj,
            @NonNull String md_eid,
            @NonNull String md_etype,
            boolean needMdPath) {
        TrackerConfig env = TrackerManager.getInstance().getConfig();
        // Returning here, before acquire, means no pooled record is taken when the tracker has no
        // config.
        if (env == null) {
            return null;
        }

        final long now = System.currentTimeMillis();
        final String uid = env.getUid();
        final String ss = SessionManager.getSessionId();

        LogRecord logRecord = LogRecordPool.getInstance().acquire();
        logRecord.md_einfo = toMap(obj);
        logRecord.md_eid = md_eid;
        logRecord.md_etype = md_etype;
        // md_etime and md_chk use the same now, so the signature matches the recorded time.
        logRecord.md_etime = String.valueOf(now);
        logRecord.md_userid = uid;
        // md_mod is "0" once ActivityHelper is initialized and "1" before that.
        logRecord.md_mod = ActivityHelper.getInstance().isInitialized() ? "0" : "1";
        logRecord.md_path = needMdPath ? env.getLanguage() : "";
        logRecord.md_session = ss;
        logRecord.md_chk = RequestSigner.sign(now, uid, ss);
        logRecord.md_logid = env.getDeviceModel();
        return logRecord;
    }

    /**
     * 针对一个对象，将其构造为 HashMap
     * @param obj 一般为javabean类的对象或者对象类，其内部将用反射的形式取出全部的属性，然后放入MAP。
     * @return map
     */
    @NonNull
    public static HashMap<String, Object> toMap(Object obj) {
        HashMap<String, Object> map = new HashMap<>();
        // A null payload gives an empty map, not null.
        if (obj == null) {
            return map;
        }

        if (obj instanceof Map) {
            Map rawMAp = (Map) obj;
            for (Object key : rawMAp.keySet()) {
                // Null keys are dropped; other keys go through toString, so keys 1 and "1" both
                // become "1" and the one iterated later wins.
                if (key == null) {
                    continue;
                }
                final Object data = rawMAp.get(key);
                if (key instanceof String) {
                    map.put((String) key, data);
                } else {
                    map.put(key.toString(), data);
                }
            }
        } else {
            Class<?> clazz = obj.getClass();
            // Starting from an empty array lets the loop below do nothing if reflection fails.
            Field[] fields = new Field[0];
            try {
                // getDeclaredFields gives this class's own fields, static ones included, but none
                // inherited from a superclass.
                fields = clazz.getDeclaredFields();
            } catch (Exception e) {
                /* 无法通过反射获取到 fields */
                TrackLogger.info(
                        String.format("TrackerDataFactory: \u65e0\u6cd5\u901a\u8fc7\u53cd\u5c04\u62ff\u5230fields, obj=%s, e=%s", obj, e));
            }
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    String key = field.getName();
                    // serialVersionUID is skipped; a field that cannot be read is logged and left
                    // out of the map.
                    if (key.equals("serialVersionUID")) {
                        continue;
                    }
                    map.put(key, field.get(obj));
                } catch (Exception e) {
                    TrackLogger.info(String.format("TrackerDataFactory: field\u83b7\u53d6\u5931\u8d25, obj=%s, field=%s, e=%s", obj, field, e));
                }

            }
        }
        return map;
    }
}
