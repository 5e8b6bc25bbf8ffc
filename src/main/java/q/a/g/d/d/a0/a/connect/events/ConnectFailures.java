/*
 * Mutable holder collecting failure events for one group connection type.
 */
package q.a.g.d.d.a0.a.connect.events;

import java.util.List;

public class ConnectFailures {
    public String type;  // 组连接类型
    public List<ConnectFail> failures;
}
