package app.spine.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.json.Jsons;
import app.riskcheck.ResponseData;

public class SpineZipInfo implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String md5;
    public int type;
    public String zip_url;

    @Override
    public String toString() {
        // If a loaded Robust patch supports this method, the patch's string is returned. Otherwise
        // the text comes from Jsons.toJson(this).
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9226, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return Jsons.toJson(this);
        }
    }
}
