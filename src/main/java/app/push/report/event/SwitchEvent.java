package app.push.report.event;

/**
 * 推送开关状态事件
 */
public class SwitchEvent {

    /**
     * 推送通知开关状态
     * on/off
     */
    public String status = "";
}
