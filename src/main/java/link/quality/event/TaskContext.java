package link.quality.event;

/**
 * 任务公共上下文
 */
public class TaskContext {

    //uid
    public String uid;

    //任务ID
    public String taskid;

}
