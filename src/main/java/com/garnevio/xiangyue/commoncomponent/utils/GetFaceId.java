package com.garnevio.xiangyue.commoncomponent.utils;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

/**
 * The get-face-id request of the face verification: the order's parameters are posted as JSON and
 * the answer carries the faceId that starts the verification SDK.
 */
public final class GetFaceId {

    private GetFaceId() {
    }

    public static class GetFaceIdParam {
        public String webankAppId;
        public String orderNo;
        public String name;
        public String idNo;
        public String userId;
        public String sourcePhotoStr;
        public String sourcePhotoType;
        public String version;
        public String sign;
        public String nonce;
    }

    public static class Result {
        public String bizSeqNo;
        public String orderNo;
        public String faceId;
    }

    public static class GetFaceIdResponse {
        public String code;
        public String msg;
        public String bizSeqNo;
        public String transactionTime;
        public Result result;
    }

    public static void getFaceId(WeOkHttp okHttp, String url, GetFaceIdParam param,
                                 WeReq.WeCallback<GetFaceIdResponse> callback) {
        okHttp.post(url + "?orderNo=" + param.orderNo).bodyJson(param).execute(GetFaceIdResponse.class, callback);
    }
}
