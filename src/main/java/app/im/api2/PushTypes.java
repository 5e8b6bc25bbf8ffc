/*
 * String constants naming push types. LongConnectManager passes each pushed entry's raw tp string
 * to its listeners, which can compare it against these values.
 */
package app.im.api2;

public class PushTypes {
    public static final String NEW_MSG = "im.n.new_msg";
    public static final String CREATE_GROUP = "im.n.create_group";
    public static final String DISMISS_GROUP = "im.n.dismiss_group";
    public static final String QUIT_GROUP = "im.n.quit_group";
    public static final String KICKOUT_GROUP = "im.n.kickout_group";
    public static final String JOIN_GROUP = "im.n.join_group";
    public static final String MSG_STATUS = "im.n.msg_status";
}
