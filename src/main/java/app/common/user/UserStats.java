package app.common.user;

/**
 * Follow counters from a follow-stats notice.
 */
public class UserStats extends UserProfile {
    public int followingNums;
    public int fansNum;
    public int followingStatus;
    public int fansStatus;
    public int follwingIncr;
    public int fansIncr;
}
