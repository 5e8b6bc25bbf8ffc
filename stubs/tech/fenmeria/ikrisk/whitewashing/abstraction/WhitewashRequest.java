package tech.fenmeria.ikrisk.whitewashing.abstraction;

/**
 * Stand-in for the risk-control SDK's whitewash request (see IKRisk): the flagged account (uid and
 * the risk session the server handed out with its 633 answer) and the way the server asks it to be
 * cleared (whitewash name, e.g. "sms", and the phone that proves it).
 */
public class WhitewashRequest {
    public final long uid;
    public final String sid;
    public final String whitewashName;
    public final String phone;

    public WhitewashRequest(long uid, String sid, String whitewashName, String phone) {
        this.uid = uid;
        this.sid = sid;
        this.whitewashName = whitewashName;
        this.phone = phone;
    }
}
