package app.log.config;

/**
 * Empty tag, paths and prefix are replaced by IkLog.setupLogger, which writes the defaults back
 * into this object.
 */
public class LogConfig {
    /**
     * tag 日志标记
     */
    public String tag;
    /**
     * 日志目录 默认为filesDir("/iklogger")
     */
    public String cachePath;
    /**
     * 日志缓存目录 默认为filesDir("/recorder_log")
     */
    public String recorderPath;
    /**
     * 日志文件名前缀
     */
    public String namePrefix;
    /**
     * 日志级别
     */
    public int logLevel;
    /**
     * 是否开启console输出
     */
    public boolean consoleOpen;
    /**
     * 是否包含类名 默认false
     */
    public boolean includeCallerClass = false;
    /**
     * 日志目录大小上限，超过将从最旧的文件开始清除 单位byte  默认50M
     */

    public long maxFileSize = 50 * 1024 * 1024;
    /**
     * 公钥
     */
    public String publicKey = "";
}
