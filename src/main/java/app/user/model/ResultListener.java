package app.user.model;

public interface ResultListener<S,T>{
    /**
     * 处理异步结果回调
     *   onResult   请求成功有是数据返回
     *   onError    回调请求错误或者失败！
     */
    void onResult(String key,S result);
    /**
     * errorCode carries the numeric failure and info carries extra detail. addBindInfoListener
     * uses String for that detail.
     */
    void onError(String key,int errorCode,T info);

    void onCancel();
}
