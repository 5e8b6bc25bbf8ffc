/*
 * Sends tracker log messages to IkLog under the tag "IKTracker". Two methods log only when the
 * TrackerManager config exists and is in debug mode; the others always log.
 */
package app.device;

import app.log.IkLog;
import app.tracker.TrackerConfig;
import app.tracker.TrackerManager;

/**
 * 负责数据采集相关的日志记录
 */
public class TrackLogger {

    /**
     * 如果日志配置处于开启状态, 则输出一条debug级别的日志
     *
     * @param msg 需要打印的消息
     */
    public static void debugIfEnabled(String msg) {
        // A null config suppresses the message.
        TrackerConfig trackerConfig = TrackerManager.getInstance().getConfig();
        if (trackerConfig != null && trackerConfig.isDebug()) {
            IkLog.logDebug("IKTracker", msg);
        }
    }

    /**
     * 打印一条error级别的日志
     *
     * @param msg 需要打印的消息
     */
    public static void info(String msg) {
        // Writes at IkLog's error level.
        IkLog.logError("IKTracker", msg);
    }

    /**
     * 打印一条info级别的日志
     *
     * @param msg 需要打印的消息
     */
    public static void warning(String msg) {
        // Writes at IkLog's info level.
        IkLog.logInfo("IKTracker", msg);
    }

    /**
     * 如果日志配置处于开启状态, 则输出一条verbose级别的日志
     *
     * @param msg 需要打印的消息
     */
    public static void traceIfEnabled(String msg) {
        TrackerConfig trackerConfig = TrackerManager.getInstance().getConfig();
        if (trackerConfig != null && trackerConfig.isDebug()) {
            IkLog.logVerbose("IKTracker", msg);
        }
    }

    /**
     * 打印一条warn级别的日志
     *
     * @param msg 需要打印的消息
     */
    public static void logError(String msg) {
        // Writes at IkLog's warn level.
        IkLog.logWarn("IKTracker", msg);
    }


}
