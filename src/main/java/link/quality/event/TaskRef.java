/*
 * Plain holder pairing a uid with a task id.
 */
package link.quality.event;

public class TaskRef {
    //uid
    public String uid;

    //任务ID
    public String taskid;

}
