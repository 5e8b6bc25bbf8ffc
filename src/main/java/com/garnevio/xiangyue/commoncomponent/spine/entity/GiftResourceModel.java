/*
 * Base for a gift resource: holds fields shared by every kind, integer constants naming the kinds,
 * and leaves each subclass to report its kind through type() and to turn the raw extra JSON into
 * its own model type T through getExtraModel().
 */
package com.garnevio.xiangyue.commoncomponent.spine.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 定义礼物资源文件格式
 */
public abstract class GiftResourceModel<T> implements Serializable {
    public static final int NOM_GIFT_RESOURCE = 0;//非gif礼物文件
    public static final int SPINE_GIFT_RESOURCE = 1;//Spine动画礼物文件
    public static final int WEBP_GIFT_RESOURCE = 2;//Webp礼物文件
    public static final int FACE_GIFT_RESOURCE = 3;
    public static final int SENSE_TIME_FACE_RESOURCE = 5;//商汤贴纸礼物文件
    public static final int SVGA_RESOURCE = 6; ////svga资源
    public static final int SPINE_3D_RESOURCE=7; ////3D的Spine
    public int animation_id;//动画id
    public JsonObject extra;//model
    public String pic;//gif未加载时图片
    public String gif;//gif地址
    public String link;//音频动画链接
    public int aid;
    public int id;

    public int necessary;//下载礼物是否必要 0--否，1--是

    /**
     * 资源类型
     */
    public abstract int type();

    public abstract T getExtraModel();
}
