/*
 * Uploads a raw image file to the IM image endpoint by using the shared OkHttpClient directly
 * instead of RxRequests. uploadImage wraps a blocking OkHttp call in an Observable that subscribes
 * on the io scheduler and delivers on the Android main thread. After the HTTP call is made, each
 * outcome is reported as an RxNetResponse through onNext followed by onCompleted. Failures are
 * carried as error codes rather than through onError.
 */
package app.im.api2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;

import app.http.url.ResponseData;
import app.http.url.ResponseWrapper;
import app.net.model.RxNetResponse;
import im.sdk.SdkContext;
import app.im.model.AttachmentContent;
import app.json.Jsons;
import app.log.IkLog;
import app.serviceinfo.ServiceInfoManager;

import tech.fenmeria.network.IKNetworkManager;

public class ImageUploadHelper {
    public static final String TAG = "ImageUploadHelper";

    /**
     * 上传图片
     *
     * @param file 图片文件
     */
    public static Observable<RxNetResponse<AttachmentContent>> uploadImage(File file) {
        return Observable.<RxNetResponse<AttachmentContent>>create(subscriber -> {
            // The endpoint URL is looked up from ServiceInfoManager under the same key that
            // MediaUploader's ImageUploadRequest uses.
            String serviceUrl = ServiceInfoManager.getInstance().getValue(MessageApiKeys.IMAGE_UPLOAD_IM);
            OkHttpClient client = IKNetworkManager.getInstance().getOkHttpClient();
            // When no client exists yet, the network manager is initialised from the SDK context.
            // If there is no context either, a RuntimeException is thrown instead.
            if (client == null) {
                Context context = SdkContext.getInstance().getContext();
                if (context == null) {
                    throw new RuntimeException("you must init im sdk first!");
                } else {
                    IKNetworkManager.getInstance().init(context);
                    client = IKNetworkManager.getInstance().getOkHttpClient();
                }
            }
            // The whole file is posted as the request body with an octet-stream type, not as a
            // multipart form.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            Request request = new Request.Builder().post(body).url(serviceUrl).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                RxNetResponse<AttachmentContent> netResponse = new RxNetResponse<>();
                AttachmentContent urlResult = null;
                // The body is read once into a string and parsed twice: first as a ResponseWrapper
                // to obtain the status code, then as AttachmentContent for the data.
                Type type = TypeToken.getParameterized(ResponseWrapper.class, JsonElement.class).getType();
                ResponseBody responseBody = response.body();
                // A missing trace header becomes an empty string, so neither the log line nor
                // ResponseData receives null.
                String logId = response.header("X-Trace-Id");
                if (logId == null) logId = "";
                if (responseBody != null) {
                    String respStr = responseBody.string();
                    netResponse.setMeta(new ResponseData(respStr, logId, response.headers()));
                    ResponseWrapper<JsonElement> responseWrapper = Jsons.getGson().fromJson(respStr, type);
                    if (responseWrapper != null) {
                        urlResult = Jsons.getGson().fromJson(respStr, AttachmentContent.class);
                        if (urlResult == null) {
                            // -510 marks a parse failure here and below. The wrapper's code is
                            // used only when AttachmentContent parsing succeeds.
                            netResponse.setCode(-510);
                            netResponse.setErrorMsg("parse url failed.");
                        } else {
                            netResponse.setData(urlResult);
                            netResponse.setCode(responseWrapper.getCode());
                        }
                        subscriber.onNext(netResponse);
                        subscriber.onCompleted();
                        return;
                    }
                }

                // Reached when the body is absent or does not parse as a ResponseWrapper. The HTTP
                // status is logged with the trace id.
                netResponse.setCode(-510);
                netResponse.setErrorMsg("parse json failed.");
                IkLog.logInfo(TAG, String.format("%s request failed  ==> trace = %s,  %s", serviceUrl, logId, response.code()));
                subscriber.onNext(netResponse);
                subscriber.onCompleted();
            } catch (IOException e) {
                RxNetResponse<AttachmentContent> netResponse = new RxNetResponse<>();
                // I/O failures such as a lost connection map to code 1001 and are delivered
                // through onNext, not onError.
                netResponse.setCode(1001);
                netResponse.setErrorMsg("network request failed.");
                IkLog.logInfo(TAG, String.format("%s request failed  ==>  %s", serviceUrl, e));
                subscriber.onNext(netResponse);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
