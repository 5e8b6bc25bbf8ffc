/*
 * Handles the reply to the upload-details POST. When the reply's first entry has headers, it
 * stores that entry on the batch's first entity and starts a PUT of the local file to the returned
 * URL, and UploadProgressListener takes over reporting. A network failure and a reply without such
 * an entry both end with error 1004 posted to the main thread, through TokenFailedNotifier and
 * TokenFailedNotifierAlt respectively.
 */
package app.upload2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.network.request.NetRequest;
import app.upload.entity.UploadBatch;
import app.upload.entity.UploadFileEntity;
import app.upload.entity.UploadResponse;

import tech.fenmeria.network.IKNetworkManager;

/**
 * @describe 上传token请求的回调
 */
public class UploadTokenCallback implements IKNetworkManager.ResultCallback<UploadResponse> {

    public final FileUploader uploader;
    public final UploadListener listener;
    public final UploadBatch batch;

    public UploadTokenCallback(FileUploader uploader, UploadListener listener, UploadBatch batch) {
        this.uploader = uploader;
        this.listener = listener;
        this.batch = batch;
    }

    @Override
    public void onFailure(int code) {
        if (listener != null) {
            FileUploader.getHandler(uploader).post(new TokenFailedNotifier(UploadTokenCallback.this));
        }
    }

    @Override
    public void onSuccess(UploadResponse result) {
        if (result != null
            && result.response != null
            && result.response.size() > 0
            && result.response.get(0) != null
            && result.response.get(0).headers != null) {

            // 处理返回
            UploadFileEntity entity = batch.entityList.get(0);
            // Only the first entry and the first entity are used, matching the single entity that
            // uploadFile puts in the batch.
            entity.uploadUrlEntity = result.response.get(0);
            //这里，只能是0
            entity.uploadState = 0;
            // Flattens the multi-valued headers: each key keeps only its first value, and keys
            // whose list is null or starts with null are dropped, e.g. Content-Type [image/png, x]
            // becomes image/png.
            LinkedHashMap<String, List<String>> header = new LinkedHashMap<>(entity.uploadUrlEntity.headers);
            Set<String> keySets = header.keySet();
            LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
            for (String key : keySets) {
                List<String> values = header.get(key);
                if (values != null && values.get(0) != null) {
                    headerMap.put(key, values.get(0));
                }
            }

            // response上传成果后，进行该文件上传
            NetRequest request = new NetRequest();
            request.url = entity.filePath;
            request.reqUrl = entity.uploadUrlEntity.url;
            request.reqType = IKNetworkManager.REQ_TYPE.PUT;
            // The local path is set on url and the Content-Type value on filePath, which is null
            // when the reply has no Content-Type header.
            request.filePath = headerMap.get("Content-Type");
            request.headers = headerMap;
            IKNetworkManager.getInstance().uploadFile(request, new UploadProgressListener(this, entity));
            return;
        }

        if (listener != null) {
            FileUploader.getHandler(uploader).post(new TokenFailedNotifierAlt(UploadTokenCallback.this));
        }
    }
}
