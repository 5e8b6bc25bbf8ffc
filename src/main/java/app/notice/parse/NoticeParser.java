/*
 * Turns a pushed message, given as a type string and a JSON payload, into a UserProfile or into an
 * event. parseMessage compares the type with the constants below in one if-else chain. Call,
 * recommend and guide types build a UserProfile tagged with a showType code, and the follow-stats
 * type builds a UserStats. The missed-call, new-looked and online-notice types post a TagPair on
 * the default EventBus and return null. Nothing is parsed unless LongConnectionManager.hasCert is
 * set. Five types are also dropped while disabled is true or a video chat flow is active.
 */
package app.notice.parse;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.annotation.Nullable;

import app.activity.stack.ActivityStack;
import app.common.user.LongConnectionManager;
import app.common.user.UserProfile;
import app.common.user.UserStats;
import app.user.profile.model.TagPair;

import org.json.JSONObject;

public class NoticeParser {
    public final static String signingKey = "YOUR_SIGNING_KEY";
    /**
     * While true, parseMessage returns null for the ack, npt, wa, recommend and guide types before
     * it reads the payload. The other types are unaffected.
     */
    public static boolean disabled;

    /**
     * These are the type strings that parseMessage compares with serialNo. Constants with no
     * branch there, such as noticeUpdateType, firstIncomeType, certSuccessType and goldTipType,
     * make it return null.
     */
    public final static String ackType = "pair.c.ack";
    public final static String csType = "pair.c.cs";
    public static ChangeQuickRedirect changeQuickRedirect;
    public final static String nptType = "xiangyue.pair.c.npt";
    public final static String waType = "xiangyue.pair.c.wa";
    /**
     * Its branch returns a UserStats, which must therefore be a UserProfile subtype to fit
     * parseMessage's return type.
     */
    public final static String followStatsType = "xiangyue.user.n.fl";
    public final static String callVisitType = "xiangyue.call.n.vt";
    public final static String noticeUpdateType= "xiangyue.notice.update";

    public final static String firstIncomeType = "xiangyue.first.income";
    //未读的未接来电数
    public final static String missedCallsType = "xiangyue.call.unread.missed.calls";
    //被看新增
    public final static String newLookedType = "xiangyue.call.new.looked";

    //上线提醒
    public final static String redNoticeType= "xiangyue.notice.red";
    public final static String certSuccessType = "xiangyue.notice.cert.success";
    //认证失败
    public final static String certFailType = "xiangyue.notice.cert.fail";
    //上线提醒结束
    public final static String finishedNoticeType= "xiangyue.notice.finished";
    public final static String recommendType = "xiangyue.strategy.c.recommend";
    public final static String guideType = "xiangyue.strategy.c.guide";
    public final static String portraitAuditDeleteType = "xiangyue.user.portrait.re_audit.delete";

    //完成任务
    public static final String finishTaskType = "xiangyue.user.finish.task";
    public static final String goldTipType = "xiangyue.im.gold.tip";
    public static final String readMsgIdKey = "im.read.msgId";
    public final static String intimacyFollowTipType = "intimacy.follow.tip";
    //对方已关注
    public final static String peerFollowType = "user.fl.peer";
    //黑名单
    public final static String blackDetailType = "user.black.detail";

    public final static String hbType = "nvwa.uc.n.hb";

    public static String adType = "pair.c.ad";
    public static final String pairAckType = "xiangyue.pair.c.ack";
    public static Boolean jumpingVideo = Boolean.FALSE;

    /**
     * serialNo must be non-null, because equals is called on it. showType is 1 for ack, npt and
     * wa, 2 for cs, 5 for recommend and 6 for guide.
     */
    public static UserProfile parseMessage(String serialNo, @Nullable JSONObject obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{serialNo, obj}, null, changeQuickRedirect, true, 8989, new Class[]{String.class, JSONObject.class}, UserProfile.class);
        if (result.isSupported) {
            return (UserProfile) result.result;
        }
        // Without hasCert, every type is dropped, including the event types, so no EventBus post
        // happens either.
        if (!LongConnectionManager.hasCert) {
            return null;
        }

        if (serialNo.equals(ackType)) {
            // Checked before disabled and before the payload, so during a video chat flow the
            // message is dropped even when obj is complete.
            if (ActivityStack.getInstance().isInVideoChatFlow()) {
                return null;
            }
            if (disabled) {
                return null;
            }

            if (obj != null) {
                try {
                    // getString and getJSONObject throw JSONException when a key is missing. The
                    // catch then logs the trace and the method falls through to the final null.
                    // getJSONObject never returns null, so the user_info check after it always
                    // passes.
                    String askNo = obj.getString("ask_no");
                    JSONObject user_info = obj.getJSONObject("user_info");
                    if (user_info != null) {
                        Long uid = user_info.getLong("uid");
                        String avatar = user_info.getString("avatar");
                        String nickname = user_info.getString("nickname");

                        // optString returns an empty string instead of throwing, so video is the
                        // only optional field of user_info.
                        String video = user_info.optString("video");

                        UserProfile profile = new UserProfile();
                        profile.showType = 1;
                        profile.askNo = askNo;
                        profile.uid = uid;
                        profile.avatar = avatar;
                        profile.nick = nickname;
                        // ack is the only branch that sets isSimulation to false. The npt and wa
                        // branches set it to true.
                        profile.isSimulation = false;
                        profile.video = video;

                        return profile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialNo.equals(csType)) {
            // Unlike ack, this branch is not gated by a video chat flow or by disabled. Only askNo
            // and showType are filled, and every other field keeps its UserProfile default.
            if (obj != null) {
                try {
                    String askNo = obj.getString("ask_no");

                    UserProfile profile = new UserProfile();
                    profile.showType = 2;
                    profile.askNo = askNo;

                    return profile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialNo.equals(nptType)) {
            if (ActivityStack.getInstance().isInVideoChatFlow()) {
                return null;
            }
            if (disabled) {
                return null;
            }

            // Reads the same user_info fields as ack, but no ask_no: askNo is left empty and
            // isSimulation is true.
            if (obj != null) {
                try {
                    JSONObject user_info = obj.getJSONObject("user_info");
                    if (user_info != null) {
                        Long uid = user_info.getLong("uid");
                        String avatar = user_info.getString("avatar");
                        String nickname = user_info.getString("nickname");

                        String video = user_info.optString("video");

                        UserProfile profile = new UserProfile();
                        profile.showType = 1;
                        profile.askNo = "";
                        profile.uid = uid;
                        profile.avatar = avatar;
                        profile.nick = nickname;
                        profile.isSimulation = true;

                        profile.video = video;

                        return profile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialNo.equals(waType)) {
            if (ActivityStack.getInstance().isInVideoChatFlow()) {
                return null;
            }
            if (disabled) {
                return null;
            }

            if (obj != null) {
                try {
                    JSONObject user_info = obj.getJSONObject("user_info");
                    if (user_info != null) {
                        Long uid = user_info.getLong("uid");
                        String avatar = user_info.getString("avatar");
                        String nickname = user_info.getString("nickname");
                        // age stays 0 when the key is absent. The has check guards getInt, which
                        // would throw and drop the whole message.
                        int age = 0;
                        if(user_info.has("age")) {
                            age = user_info.getInt("age");
                        }

                        UserProfile profile = new UserProfile();
                        profile.showType = 1;
                        // askNo gets fixed text rather than a payload value, and video is not read
                        // in this branch.
                        profile.askNo = "askNo";
                        profile.uid = uid;
                        profile.avatar = avatar;
                        profile.nick = nickname;
                        profile.isSimulation = true;
                        profile.age = age;

                        return profile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialNo.equals(followStatsType)) {
            if (obj != null) {
                try {
                    // All six counters are required, so a single missing key throws and the
                    // message yields null.
                    int followingNums = obj.getInt("following_nums");
                    int fansNum = obj.getInt("fans_num");
                    int followingStatus = obj.getInt("following_status");
                    int fansStatus = obj.getInt("fans_status");
                    int followingMsgIncr = obj.getInt("following_msg_incr");
                    int fansIncr = obj.getInt("fans_incr");

                    UserStats profile = new UserStats();
                    profile.followingNums = followingNums;
                    profile.fansNum = fansNum;
                    profile.followingStatus = followingStatus;
                    profile.fansStatus = fansStatus;
                    profile.follwingIncr = followingMsgIncr;
                    profile.fansIncr = fansIncr;
                    return profile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialNo.equals(missedCallsType)) {
            if (obj != null) {
                try {
                    int num = obj.getInt("num");
                    // The count travels as a string. For example, num 3 posts the tag
                    // UNREAD_MISSED_CALLS with the value "3". The post is the branch's only
                    // effect.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TagPair("UNREAD_MISSED_CALLS", String.valueOf(num)));
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (serialNo.equals(newLookedType)) {
            if (obj != null) {
                try {
                    int num = obj.getInt("num");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TagPair("UNREAD_NEW_LOOKED", String.valueOf(num)));
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (serialNo.equals(redNoticeType)) {
            // Reads nothing from obj, so even a null payload posts the tag with an empty value.
            try {
                org.greenrobot.eventbus.EventBus.getDefault().post(new TagPair("online_notice_red", ""));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (serialNo.equals(finishedNoticeType)) {
            try {
                org.greenrobot.eventbus.EventBus.getDefault().post(new TagPair("online_notice_finished", ""));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (serialNo.equals(recommendType)) {
            if (ActivityStack.getInstance().isInVideoChatFlow()) {
                return null;
            }
            if (disabled) {
                return null;
            }

            if (obj != null) {
                try {
                    // Reads its fields from obj itself rather than from a user_info object, and
                    // never sets uid. All five keys are required.
                    int index = obj.getInt("index");
                    String video = obj.getString("video");
                    String avatar = obj.getString("avatar");
                    String nickname = obj.getString("nick");
                    String label = obj.getString("label");

                    UserProfile profile = new UserProfile();
                    profile.showType = 5;
                    profile.index = index;
                    profile.video = video;
                    profile.avatar = avatar;
                    profile.nick = nickname;
                    profile.label = label;

                    return profile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialNo.equals(guideType)) {
            if (ActivityStack.getInstance().isInVideoChatFlow()) {
                return null;
            }
            if (disabled) {
                return null;
            }

            if (obj != null) {
                try {
                    // All six keys, including pic, are required. No uid, avatar or nick is filled,
                    // unlike in the other profile types.
                    int index = obj.getInt("index");
                    String video = obj.getString("video");
                    String tip = obj.getString("tip");
                    String desc = obj.getString("desc");
                    String label = obj.getString("label");
                    String pic   = obj.getString("pic");

                    UserProfile profile = new UserProfile();
                    profile.showType = 6;
                    profile.index = index;
                    profile.video = video;
                    profile.tip = tip;
                    profile.desc = desc;
                    profile.label = label;
                    profile.pic = pic;

                    return profile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached for unmatched types, for a null obj in branches that read it, and after any
        // caught exception.
        return null;
    }
}
