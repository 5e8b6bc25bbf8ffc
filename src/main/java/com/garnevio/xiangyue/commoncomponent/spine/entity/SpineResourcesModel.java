/*
 * Spine gift resource whose extra JSON is turned lazily into a SpineZipInfo on the first
 * getExtraModel call and cached. Double-checked locking on this object parses once across threads,
 * and volatile makes the finished object visible to other threads. When extra is null nothing is
 * cached, so later calls try again.
 */
package com.garnevio.xiangyue.commoncomponent.spine.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.spine.model.SpineZipInfo;

/**
 * Spine动画资源
 */
public class SpineResourcesModel extends GiftResourceModel<SpineZipInfo> {

    public volatile SpineZipInfo model = null;

    @Override
    public SpineZipInfo getExtraModel() {
        if (model == null) {
            synchronized (this) {
                if (model == null) {
                    model = parseEffectModel(extra);
                }
            }
        }
        return model;
    }

    @Override
    public int type() {
        return SPINE_GIFT_RESOURCE;
    }


    /**
     * Reads type, zip_url and md5 when present; absent keys leave SpineZipInfo's defaults, and a
     * present key of the wrong JSON kind makes the getAs call throw.
     */
    private SpineZipInfo parseEffectModel(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SpineZipInfo spineZipInfo = new SpineZipInfo();
        JsonElement type = jsonObject.get("type");
        if (type != null) {
            spineZipInfo.type = type.getAsInt();
        }
        JsonElement zip_url = jsonObject.get("zip_url");
        if (zip_url != null) {
            spineZipInfo.zip_url = zip_url.getAsString();
        }
        JsonElement md5 = jsonObject.get("md5");
        if (md5 != null) {
            spineZipInfo.md5 = md5.getAsString();
        }
        return spineZipInfo;
    }

    /**
     * 返回Spine数据对象字符串形式
     */
    @Override
    public String toString() {
        // Leaves out necessary and the parsed model.
        return "SpineResourcesModel{" +
                "animation_id=" + animation_id +
                ", extra=" + extra +
                ", pic='" + pic + '\'' +
                ", gif='" + gif + '\'' +
                ", link='" + link + '\'' +
                ", aid=" + aid +
                ", id=" + id +
                '}';
    }
}
