/*
 * app_start payload; first_start and mod are "1"/"0" strings set by the manager.
 */
package autotrack.event;

public class AppStartEvent {

    // app启动的时间
    public String start_time = "";

    // 是否第一次启动
    public String first_start = "";

    public String mod = "";

    public boolean is_auto = false;
}
