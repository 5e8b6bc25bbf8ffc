/*
 * Carries serializable audit states for a user's photos and portrait; photo and portrait have
 * accessors, while the per-key photo map is read through its field.
 */
package com.garnevio.xiangyue.commoncomponent.user.entity;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.riskcheck.ResponseData;

public class GSAudit implements ResponseData, Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public List<Integer> photo;// 照片审核
    public int portrait;
    /**
     * Starts empty, so a new instance needs no null check before lookups.
     */
    public HashMap<String,Integer> photosAudit = new HashMap<>();// 照片key -> 审核状态


    public List<Integer> getPhoto() {
        return photo;
    }

    public int getPortrait() {
        return portrait;
    }

    public void setPhoto(List<Integer> photo) {
        this.photo = photo;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }
}
