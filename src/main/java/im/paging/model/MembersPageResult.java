/*
 * Page of group members, each pairing an integer identity with user info of a caller-chosen type
 * U, together with paging details.
 */
package im.paging.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.im.sdk.ImModel;
import im.model.ExtraBaseWrapper;

@ImModel
public class MembersPageResult<E, U> extends ExtraBaseWrapper<E> {
    public List<MemberItem<U>> members;
    /**
     * With no SerializedName, Gson uses this field name as its JSON key, as it does for every
     * PageInfo field.
     */
    public PageInfo page_info;

    @ImModel
    public static class MemberItem<U> {
        @SerializedName("identity")
        public int identity;

        @SerializedName("user_info")
        public U userInfo;
    }

    @ImModel
    public static class PageInfo {
        public int total;
        public boolean has_more;
        public String next_cursor;
    }
}
