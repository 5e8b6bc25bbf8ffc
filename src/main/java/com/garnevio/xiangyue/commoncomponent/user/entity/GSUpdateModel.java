/*
 * Describes an app update offer, filled from JSON through the Gson names below and able to travel
 * in an Android Parcel. writeToParcel and the Parcel constructor must handle the same eight fields
 * in the same order, and CREATOR is how Android rebuilds an instance from a parcel. writeToParcel
 * and createFromParcel first give the Robust patch hook a chance to take over.
 */
package com.garnevio.xiangyue.commoncomponent.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.riskcheck.ResponseData;
import app.network.model.BaseResponse;

public class GSUpdateModel extends BaseResponse implements Parcelable, ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("url")
    public String url;
    @SerializedName("desc_html")
    public String desc_html;
    @SerializedName("mode")
    public int mode;
    @SerializedName("version")
    public String version;
    @SerializedName("md5")
    public String md5;
    /**
     * JSON keys cancel_desc and confirm_desc map onto the differently named fields canceldesc and
     * confirmdesc.
     */
    @SerializedName("cancel_desc")
    public String canceldesc;
    @SerializedName("confirm_desc")
    public String confirmdesc;
    @SerializedName("title")
    public String title;


    public GSUpdateModel() {
        super();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 8435, new Class[]{Parcel.class, Integer.class}, Void.class).isSupported) {
            return;
        }
        // The order here is url, version, desc_html, not declaration order; the Parcel constructor
        // reads in exactly this order, so changing one side without the other shifts every later
        // value.
        dest.writeString(this.url);
        dest.writeString(this.version);
        dest.writeString(this.desc_html);
        dest.writeInt(this.mode);
        dest.writeString(this.md5);
        dest.writeString(this.canceldesc);
        dest.writeString(this.confirmdesc);
        dest.writeString(this.title);
    }

    /**
     * Unlike writeToParcel, this path has no patch hook; it runs whenever createFromParcel is not
     * patched.
     */
    public GSUpdateModel(Parcel in) {
        super();
        this.url = in.readString();
        this.version = in.readString();
        this.desc_html = in.readString();
        this.mode = in.readInt();
        this.md5 = in.readString();
        this.canceldesc = in.readString();
        this.confirmdesc = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<GSUpdateModel> CREATOR = new Parcelable.Creator<GSUpdateModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public GSUpdateModel createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 8639, new Class[]{Parcel.class}, GSUpdateModel.class);
            if (result.isSupported) {
                return (GSUpdateModel) result.result;
            }
            return new GSUpdateModel(source);
        }

        @Override
        public GSUpdateModel[] newArray(int size) {
            // Returns an array of the given size holding nulls, as Parcelable arrays need.
            return new GSUpdateModel[size];
        }
    };
}
