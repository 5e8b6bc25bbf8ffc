/*
 * String labels that each report constructor stores in RttReport.type; UNKNOWN is the base-class
 * default.
 */
package app.solmevan.config;

public class ProbeType {
    //ping 探测
    public static final String PING = "ping";
    //tcp探测
    public static final String TCP = "tcp";
    //http探测
    public static final String HTTP = "http";
    //未知类型
    public static final String UNKNOWN = "unknown";
}
