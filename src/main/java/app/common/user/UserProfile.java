package app.common.user;

/**
 * A pop-up built from a long-link notice (NoticeParser.parseMessage). showType picks the pop-up:
 * 1 call invite, 2 customer service, 5 recommend, 6 guide.
 */
public class UserProfile {
    public int showType;
    public String askNo;
    public Long uid;
    public String avatar;
    public String nick;
    public String video;
    public int age;
    public boolean isSimulation;
    public int index;
    public String label;
    public String tip;
    public String desc;
    public String pic;
}
