package q.a.e0.f.l.busbuf;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 说明：数据解析回调
 */
public interface JsonCallback {

    /**
     * 最终数据是对象，数据解析已经成功
     *
     * @param jsonObject 数据对象
     */
    void onObject(@NonNull JSONObject jsonObject);

    /**
     * 错误时候的回调
     *
     * @param errorMsg 错误描述
     */
    void onError(@NonNull String errorMsg);
}
