/*
 * Contract for a component that is initialized with a Context and stores and returns one
 * UploadCallback.
 */
package app.upload.bridge;

import android.content.Context;

public interface UploadProvider {

    /**
     * 跳转时的回调
     */
    UploadCallback getCallback();

    /**
     * 设置回调
     * @param callback
     */
    void setCallback(UploadCallback callback);

    void init(Context context);
}
