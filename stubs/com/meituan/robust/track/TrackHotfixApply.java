/*
 * Stand-in for Robust's TrackHotfixApply (the hot-fix library is not served): the record uploaded
 * after a patch is applied or rolled back.
 */
package com.meituan.robust.track;

public class TrackHotfixApply {
    public String app_name;
    public String app_version;
    public String patch_url;
    public String patch_md5;
    public String patch_version;
    public String status;
    public String error_msg;
    public String cost;
}
