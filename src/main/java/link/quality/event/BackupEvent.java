/*
 * Quality-log event carrying backup cost, data code, connection state and cached message count.
 * Its id is always "link_ca_backup" whatever protocol is passed, and it is never sent in real
 * time.
 */
package link.quality.event;

import androidx.annotation.NonNull;

public class BackupEvent implements LinkEvent {

    //耗时
    public String cost = "";
    //数据
    public String code = "";
    //sdk 状态
    public String conn_state = "";
    //sdk 缓存的消息数量
    public String msg_count = "";

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        return "link_ca_backup";
    }

    @Override
    @NonNull
    public String getLogType() {
        return "quality";
    }

    @Override
    public boolean isRealTime() {
        return false;
    }
}
