/*
 * app_end payload: end time in epoch milliseconds and automatic flag.
 */
package autotrack.event;

public class AppEndEvent {

    // app关闭的时间
    public String end_time = "";

    public boolean is_auto = false;
}
