/*
 * Numeric constants shared across the evaluator, as static finals of primitive type, which Java
 * inlines into the classes that use them, so those classes need recompiling after a change. Some
 * pairs hold equal values as separate constants, such as SECOND_MS and SECOND_INTERVAL_MS at 1000
 * and SCORE_BASE and SCORE_MID at 50, so editing one leaves the other unchanged.
 */
package app.solmevan.config;

/**
 * Shared thresholds; time values are in milliseconds. HALF_SECOND_MS is the lifetime of every
 * cached score in SolmeVanManager.
 */
public class EvaluationThresholds {

    //时延阈值
    public static final long SHORT_DELAY_MS                      = 800L;
    public static final long MEDIUM_DELAY_MS                     = 5000L;
    public static final long LONG_DELAY_MS                       = 10000L;
    public static final long SECOND_MS                           = 1000L;
    public static final long SECOND_INTERVAL_MS                  = 1000L;
    public static final long BRIEF_DELAY_MS                      = 200L;

    /**
     * UNKNOWN_LEVEL is defined from this, so changing it changes both.
     */
    public static final int INVALID_INT = -1;
    //未知级别
    public static final int UNKNOWN_LEVEL = INVALID_INT;
    //最小RTT毫秒数
    public static final double MIN_RTT_MS = 0.0001;
    //最大大小KB
    public static final double MAX_SIZE_KB = 10000.0;

    public static final long   SAMPLE_WINDOW_MS = 5000L;
    public static final int    MIN_SAMPLE_COUNT = 3;
    public static final long   REPORT_TIMEOUT_MS = 15000L;
    public static final double WEIGHT_FACTOR    = 0.6;
    //ping命令间隔默认值
    public static final int PING_INTERVAL_MS = 33;
    //分数下限
    public static final int SCORE_LOW_LIMIT = 30;
    //得分基准
    public static final int SCORE_BASE = 50;
    //中等分数
    public static final int SCORE_MID = 50;
    //分数步长
    public static final int SCORE_STEP = 10;
    //半秒毫秒数
    public static final int HALF_SECOND_MS = 500;
    public static final int RETRY_COUNT = 3;
    //默认探测次数
    public static final int PROBE_COUNT = 2;
    public static final long DISPATCH_DELAY_MS = 50L;
    public static final long DISPATCH_DELAY_LONG_MS = 150L;
    public static final long TIMEOUT_HIGH_MS      = 450L;
    //短窗口
    public static final long SHORT_WINDOW_MS = 80;
    //长窗口
    public static final long LONG_WINDOW_MS = 400;

    //最大等待
    public static final long MAX_WAIT_MS          = 800L;
    //最小等待窗口
    public static final long MIN_WAIT_MS     = 150L;
    //扩展窗口等待
    public static final long EXTENDED_WAIT_MS   = 550L;
    //长超时
    public static final long LONG_TIMEOUT_MS = 1500;
    //空闲超时
    public static final long IDLE_TIMEOUT_MS      = 300;
}
