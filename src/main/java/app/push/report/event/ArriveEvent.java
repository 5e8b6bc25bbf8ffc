package app.push.report.event;

/**
 * 推送送达事件
 *
 */
public class ArriveEvent {

    /**
     * 推送定义信息id
     */
    public String task_id  = "";

    /**
     * 消息送达的时间
     */
    public String timestamp  = "";

    /**
     * 推送消息定义的时间
     */
    public String msg_timestamp = "";

    /**
     * 聚类类型
     */
    public String agg_type = "";

    /**
     * 推送渠道
     */
    public String push_type = "";


    /**
     * 是否在处理的时候就直接弹出通知了
     */
    public int is_notify = 0;

    /**
     * 该消息到达手机时，推送通知是否开启
     * 0 表示没开启
     * 1 表示打开了
     */
    public int notify_enabled = 0;

    /**
     * 设备厂商
     */
    public String brand = "";

    /**
     * 设备型号
     */
    public String model = "";

    /**
     * 设备ROM版本
     */
    public String build_incremental = "";
}
