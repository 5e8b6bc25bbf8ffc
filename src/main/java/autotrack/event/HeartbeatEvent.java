/*
 * app_heartbeat payload; time is in epoch milliseconds, and is64bit is "1" or "0".
 */
package autotrack.event;

public class HeartbeatEvent {

    // 是否为64位
    public String is64bit;

    // 当前时间
    public String time;

    // useragent
    public String user_agent;

    public boolean is_auto = false;
}
