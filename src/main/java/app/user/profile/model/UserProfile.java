/*
 * Extends the login user model with profile details and several account state flags. The details
 * include certification, labels, backgrounds, video, coin balances, incomes, online status,
 * intimacy and recharge level. Its fields are public and filled straight from parsed data, and
 * cloneGSUSerInfo gives an independent copy by serializing the object.
 */
package app.user.profile.model;

import com.garnevio.xiangyue.commoncomponent.user.entity.GSAudit;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSIntimacyInfo;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSLableInfo;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSPeerWarnFuncVal;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile;
import com.garnevio.xiangyue.commoncomponent.user.entity.GSRecharge_level;

import app.user.model.LoginUserModel;
import app.riskcheck.ResponseData;
import app.json.Jsons;

import java.util.List;

public class UserProfile extends LoginUserModel<GSProfile> implements ResponseData{
    /**
     * Null when absent; ProfilePresenter checks for that before reading the certification flags.
     */
    public CertInfo cert_info;
    public GSAudit audit_status;
    public List<GSLableInfo> label;

    public String voice_video_url;
    // 个人定制背景
    public String portrait_bg;
    public long portrait_bg_endtime;
    public String remark;
    // 聊天背景
    public String im_bg;
    public boolean is_show_im_bg;

    public VideoInfo video;
    public int strategy_status;
    public String strategy_tip;
    public int like_state;
    public int chat_recharge;
    public int video_recharge;
    public List<CoinBalance> balance_infos;
    public List<CoinIncome> incomes;

    public GSPeerWarnFuncVal gsPeerWarnFuncVal;

    //在线状态
    public OnlineStatus online_info;

    // 亲密度
    public GSIntimacyInfo intimacy_info;

    //充值等级
    public GSRecharge_level recharge_level;

    // 该账号是否被封
    public Boolean global_blocked;

    /**
     * The Boolean flags here are null when absent, so compare them with Boolean.TRUE; unboxing a
     * null throws NullPointerException.
     */
    public Boolean is_del_account_cooling;

    public Boolean global_canceled;

    public Boolean is_set_invisible;

    public Boolean blocked;

    public UserProfile cloneGSUSerInfo(){
        /**
         * 复制原始数据，与原数据隔离
         */
        UserProfile userProfile = new UserProfile();
        // Fields that this Gson skips come back at their defaults in the copy.
        String str = Jsons.getGson().toJson(this);
        userProfile = Jsons.getGson().fromJson(str, UserProfile.class);
        return userProfile;
    }

}
