package app.db.chat.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import im.model.BaseUserInfo;
import q.a.w.util.GsonUtils;

/** Row of user_info: a user's uid, nick and portrait plus the whole user object as JSON. */
@Entity(tableName = "user_info", indices = {@Index(value = {"uid"}, unique = true)})
public class UserEntity {
    @PrimaryKey(autoGenerate = true)
    public long autoId;
    public long uid;
    public String nick;
    public String portrait;
    public String originDataString;

    public static <T extends BaseUserInfo> UserEntity fromUserInfoEntity(T user) {
        UserEntity entity = new UserEntity();
        entity.uid = user.uid;
        entity.nick = user.nick;
        entity.portrait = user.portrait;
        entity.originDataString = GsonUtils.getGson().toJson(user);
        return entity;
    }
}
