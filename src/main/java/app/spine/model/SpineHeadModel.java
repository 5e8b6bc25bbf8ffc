/*
 * Describes a spine head configuration as Gson parses it: top-level action, timeout, version and
 * haveoccasion strings plus a list of items. Each SpineHeadItem names a SpineAnimation, a list of
 * SpineSlot texture entries and a mask. The nested classes form the tree that Gson fills from the
 * JSON keys given in each @SerializedName. Every class extends BaseResponse and implements
 * ResponseData, and only the top-level toString is routed through the Robust patch proxy first.
 */
package app.spine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import app.network.model.BaseResponse;
import app.riskcheck.ResponseData;

public class SpineHeadModel extends BaseResponse implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("action")
    public String action;
    /**
     * timeout and version are held as strings, so any numeric use needs parsing by the caller.
     */
    @SerializedName("timeout")
    public String timeout;
    @SerializedName("version")
    public String version;
    @SerializedName("haveoccasion")
    public String haveoccasion;
    @SerializedName("param")
    public List<SpineHeadItem> param;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8986, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return "SpineHeadModel{" +
                    "action='" + action + '\'' +
                    ", timeout='" + timeout + '\'' +
                    ", version='" + version + '\'' +
                    ", haveoccasion='" + haveoccasion + '\'' +
                    ", param=" + param +
                    '}';
        }
    }

    public static class SpineHeadItem extends BaseResponse implements ResponseData {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public String type;
        @SerializedName("spine")
        public SpineAnimation spine;
        @SerializedName("name")
        public String name;
        @SerializedName("texHead")
        public List<SpineSlot> texHead;
        @SerializedName("texMask")
        public String texMask;
        @SerializedName("loop")
        public String loop;
        @SerializedName("subType")
        public String subType;

        public String resourceType;
        public String resourcePath;
        public String texMaskSrcPath;
        public List<SpineTrigger> triggeredBy;
    }


    public static class SpineSlot extends BaseResponse implements ResponseData {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("frame")
        public SpineFrame frame;
        @SerializedName("id")
        public String id;
        public String boneName;
        public String frameName;
        public String mask;
        public String spineName;

        public static class SpineFrame extends BaseResponse implements ResponseData {
            public static ChangeQuickRedirect changeQuickRedirect;

            /**
             * Width and height are kept as strings as received, not as numbers.
             */
            @SerializedName("w")
            public String w;
            @SerializedName("h")
            public String h;
        }

    }

    public static class SpineTrigger extends BaseResponse implements ResponseData {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String category;
    }

    public static class SpineAnimation extends BaseResponse implements ResponseData {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("spine_name")
        public String spine_name;
        @SerializedName("animation")
        public String animation;
    }

}
