/*
 * A process-wide holder of extra query parameters that FileUploader appends to the upload-details
 * request URL, merged over the common parameters from AtomManager.
 */
package app.upload2;

import java.util.HashMap;

import app.atom.model.AtomManager;

/**
 * @describe 持有需要上传的外部自定义参数
 */

public class ExtraParams {

    public static final ExtraParams INSTANCE = new ExtraParams();
    public HashMap<String, String> params = new HashMap<>();

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static ExtraParams getInstance() {
        return INSTANCE;
    }

    /**
     * 获取需要上传的额外参数
     *
     * @return 额外参数集合
     */
    public HashMap<String, String> getCommonParams() {
        // 获取 common params
        HashMap<String, String> commonParams = new HashMap<>(AtomManager.getInstance().getConfig().getCommonParams());
        // Local entries overwrite common ones that share a key, e.g. common uid=a followed by
        // setUid("b") gives uid=b. The result is a new map, so changes to it leave both sources
        // untouched.
        commonParams.putAll(params);
        return commonParams;
    }

    /**
     * 增加额外参数
     *
     * @param params 额外参数
     */
    @Deprecated
    public void addParams(HashMap<String, String> params) {
        this.params.putAll(params);
    }

    /**
     * 设置当前用户id
     *
     * @param uid 用户id
     */
    @Deprecated
    public void setUid(String uid) {
        params.put("uid", uid);
    }
}
