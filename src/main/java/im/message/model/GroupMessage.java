/*
 * Carries a string uid, group name, portrait and member id list, plus an extra payload.
 */
package im.message.model;

import app.im.sdk.ImModel;

import java.util.List;

/**
 * 创建删除群组消息类型
 */
@ImModel
public class GroupMessage extends ExtraMessageBase {
    public String uid;

    public String groupName;

    public String portrait;

    public List<Long> memberIds;
}
