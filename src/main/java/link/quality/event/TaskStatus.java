package link.quality.event;

/**
 * 任务状态
 */
public class TaskStatus {
    //uid
    public String uid;
    //任务ID
    public String taskid;
    //任务状态
    public String stat;
    // 原因
    public String cause;

}
