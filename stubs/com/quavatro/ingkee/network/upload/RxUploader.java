package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.network.http.request.BaseRequest;
import com.quavatro.ingkee.network.http.request.PostRequest;
import com.quavatro.ingkee.network.http.request.PutRequest;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import java.util.Map;

import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the ingkee network SDK's Rx upload entry (not served; its callers use the obfuscated
 * name a): uploads the described file with its method and headers and emits the outcome, the body
 * kept as the raw response.
 */
public final class RxUploader {
    private RxUploader() {
    }

    public static Observable<RspUpLoad> a(UploadListener listener, ReqUploadParam param) {
        return Observable.fromCallable(() -> {
            BaseRequest request = "PUT".equals(param.method) ? new PutRequest(param.requestUrl) : new PostRequest(param.requestUrl);
            HttpHeaders headers = new HttpHeaders();
            if (param.headerMap != null) {
                for (Map.Entry<String, String> h : param.headerMap.entrySet()) {
                    headers.put(h.getKey(), h.getValue());
                }
            }
            request.M(headers).m(param.file);
            RspUpLoad result = new RspUpLoad();
            result.setUploadParam(param);
            try (Response response = request.u()) {
                result.setSuccess(response.isSuccessful());
                if (response.isSuccessful()) {
                    result.setRawResponse(response.body().string());
                } else {
                    result.setMessage(response.message());
                }
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }
}
