/*
 * Mutable holder for one group type's outcome: a success plus failures.
 */
package q.a.g.d.d.a0.a.connect.events;

import java.util.List;

public class ConnectRecord {
    public String type;  // 组连接类型
    public ConnectSuccess success;
    public List<ConnectFail> failures;
}
