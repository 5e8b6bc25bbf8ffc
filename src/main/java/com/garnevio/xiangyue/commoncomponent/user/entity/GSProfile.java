/*
 * Extends the base user profile with personal details such as job, education, salary, photo wall,
 * audit state and recharge level, and can copy one profile into a new instance. cloneModel first
 * offers the call to the Robust patch hook and otherwise copies field by field. The copy shares
 * every list and object reference with its source.
 */
package com.garnevio.xiangyue.commoncomponent.user.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import app.riskcheck.ResponseData;

import tech.fenmeria.user.NvwaUserProfile;

public class GSProfile extends NvwaUserProfile implements ResponseData{

    public static ChangeQuickRedirect changeQuickRedirect;
    public int age;
    public String sign;
    public String position;//职业头衔
    public String position_desc;//职业描述
    public String stature;//身高
    public String education;//学历
    public String salary;//薪资情况
    public String job;
    public int video_recharge;//视频验证
    public int marriage;
    public String video;
    public String nick_color;//昵称颜色
    public String portrait_bg;//头像背景
    public GSRecharge_level recharge_level;//充值等级
    public String im_location;//地理位置
    public List<String> photo; // 个人照片墙
    public GSAudit audit;
    public List<String> masking; // 打马赛克的照片key
    public long uid;

    /**
     * 拷贝一个profile
     * @param profile
     * @return
     */
    public static GSProfile cloneModel(GSProfile profile){
        // A static call, so no receiver is passed; when an installed patch claims method 8341, its
        // returned profile is used instead of the copy below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{profile}, null, changeQuickRedirect, true, 8341,
                new Class[]{GSProfile.class}, GSProfile.class);
        if (result.isSupported) {
            return (GSProfile) result.result;
        }
        // A null profile throws NullPointerException at the first field read. Copies are shallow:
        // adding to the clone's photo list also changes the source's list.
        GSProfile profile1 = new GSProfile();
        profile1.uid = profile.uid;
        profile1.age = profile.age;
        profile1.sign = profile.sign;
        profile1.position = profile.position;
        profile1.stature = profile.stature;
        profile1.education = profile.education;
        profile1.salary = profile.salary;
        profile1.job = profile.job;
        profile1.video_recharge = profile.video_recharge;
        profile1.marriage = profile.marriage;
        profile1.video = profile.video;
        profile1.position_desc = profile.position_desc;
        profile1.recharge_level = profile.recharge_level;
        profile1.im_location = profile.im_location;
        profile1.photo = profile.photo;
        profile1.audit = profile.audit;
        profile1.masking = profile.masking;
        profile1.nick_color = profile.nick_color;
        profile1.portrait_bg = profile.portrait_bg;

        // Only these six inherited fields are copied; any other state held by NvwaUserProfile
        // stays as a fresh GSProfile sets it.
        profile1.birthday = profile.birthday;
        profile1.gender = profile.gender;
        profile1.location = profile.location;
        profile1.nick = profile.nick;
        profile1.portrait = profile.portrait;
        profile1.big_portrait = profile.big_portrait;

        return profile1;
    }
    /**
     * Returns 0 for every profile, whatever its fields hold.
     */
    public long getFamily_id(){
        return 0;
    }
}
