package com.garnevio.xiangyue.rmbasecomponent.http;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * [接口返回数据]跳转实体
 */
@Keep
public class JumpEntity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * ctt 提示标题
     * tt 提示内容
     * cfm 确认按钮文本
     * ccl 取消按钮文本
     * una true:未登录可访问，false:未登录不可访问
     * jt 跳转类型，1:外部跳转，2:内部跳转
     * url appURL
     */
    @SerializedName("ctt")
    public String ctt;
    @SerializedName("tt")
    public String tt;
    @SerializedName("cfm")
    public String cfm;
    @SerializedName("ccl")
    public String ccl;
    @SerializedName("una")
    public boolean una;
    @SerializedName("jt")
    public int jt;
    @SerializedName("url")
    public String url;
}
