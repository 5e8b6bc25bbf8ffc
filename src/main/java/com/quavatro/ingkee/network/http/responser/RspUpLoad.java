package com.quavatro.ingkee.network.http.responser;

import android.util.Log;

import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import org.json.JSONObject;

public class RspUpLoad extends BaseInkeResponser {

    public ReqUploadParam uploadParam;

    public ReqUploadParam getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(ReqUploadParam uploadParam) {
        this.uploadParam = uploadParam;
    }

    @Override
    public boolean checkErrorCode(JSONObject jsonObject) {
        // Always reports the error-code check as failed, whatever the JSON holds.
        return false;
    }

    @Override
    public boolean parseData(String result, JSONObject jsonObject) {
        Log.d("IKNetwork", "result: " + result + " jsonObject: " + jsonObject);
        // Success needs only a non-null body; nothing is parsed.
        return result != null;
    }

    @Override
    public ReqUploadParam getParam() {
        return uploadParam;
    }

}
