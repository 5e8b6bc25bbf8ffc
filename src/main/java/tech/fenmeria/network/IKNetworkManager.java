/*
 * Sends HTTP requests through one shared OkHttpClient and turns each response into a callback
 * result. Every send method first tries to create the client from the global Context, then builds
 * an OkHttp Request (from RequestParams, or from NetRequest for file uploads), enqueues it, and
 * reports back asynchronously. A response arrives as a raw string, raw bytes, an object parsed
 * from JSON into the callback's type argument, or a value filled in by a ResultHolder. Failures
 * arrive as the numeric codes declared at the top. The okHttpClient field is the only shared
 * state: init sets it once, changeClient replaces it, and each send reads it after the lazy init
 * attempt.
 */
package tech.fenmeria.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.json.Jsons;
import app.util.misc.AppContextHolder;
import app.net.util.NetworkLogger;
import app.net.util.TypeArgumentResolver;
import app.network.callback.TypedResultCallback;
import app.network.callback.ResponseCallback;
import app.network.client.ClientFactory;
import app.network.model.RequestParams;
import app.network.model.ResultHolder;
import app.network.protocol.interceptor.ProtocolManager;
import app.network.protocol.interceptor.ProtocolSelector;
import app.network.request.LegacyCallback;
import app.network.request.LegacyResponseCallback;
import app.network.request.NetRequest;
import app.network.request.ProgressListener;
import app.network.request.ProgressRequestBody;
import app.network.request.RequestBodies;
import app.timeconfig.TimeConfigManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 通用网络基础库
 */

@SuppressWarnings("all")
public class IKNetworkManager {
    /**
     * These codes are the errCode passed to callbacks. ERROR_NETWORK comes from OkHttp's
     * onFailure, ERROR_RESULT only from a non-2xx upload response, ERROR_PARSE when the body can't
     * become the wanted type, ERROR_REQUEST when building the Request throws or yields null, and
     * ERROR_NOT_INITIALIZED when no client exists even after the Context fallback.
     */
    public final static int ERROR_NETWORK = 1001;      // 网络请求异常
    public final static int ERROR_RESULT = 1002;       // 服务器返回错误
    public final static int ERROR_PARSE = 1003;        // 通用解析异常
    public final static int ERROR_REQUEST = 1004;      // request构建异常
    public final static int ERROR_NOT_INITIALIZED = 1005;  // 库未初始化


    /**
     * Eagerly created, so getInstance needs no locking and always returns this same object.
     */
    public final static IKNetworkManager INSTANCE = new IKNetworkManager(); // 单例
    /**
     * Used twice: init asks it to create the first client, and changeClient passes any replacement
     * client through its rebuildClient.
     */
    public final ClientFactory clientFactory = new ClientFactory();

    /**
     * This is null until init succeeds, and each send method tests it to choose
     * ERROR_NOT_INITIALIZED. It is volatile so that a client set on one thread is seen by requests
     * started on another.
     */
    public volatile OkHttpClient okHttpClient;

    /**
     * 构建上传文件请求request
     */
    private Request buildUploadRequest(NetRequest netRequest, ProgressListener listener) {
        // The callers put the local file in url and the Content-Type in filePath.
        final String filePath = netRequest.url;
        // A missing file gives null, which makes uploadFile log and return without calling any
        // callback method.
        final File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // This takes the identity hash of this new File object, not of its path, so two uploads of
        // the same path will usually get different flags.
        int flag = System.identityHashCode(file);
        // The Content-Type string is parsed by OkHttp; a string it can't parse gives a null
        // MediaType.
        ProgressRequestBody requestBody = new ProgressRequestBody(flag, MediaType.parse(netRequest.filePath), file, listener);
        Request.Builder builder = new Request.Builder().url(netRequest.reqUrl);
        // Uploads always go out as PUT, whatever reqType the NetRequest carries.
        builder.put(requestBody);
        if (netRequest.headers != null) {
            // The headers replace everything on the builder; with a null map, OkHttp's defaults
            // apply.
            builder.headers(Headers.of(netRequest.headers));
        }
        return builder.build();
    }

    /**
     * 构建OkHttp的request
     */
    private Request buildRequest(RequestParams requestParams) {
        // Returns null for null params and for any reqType other than GET or POST, and each caller
        // turns that null into ERROR_REQUEST.
        Request request = null;

        if (requestParams == null) {
            return null;
        }

        // Switching on a null enum throws, which is why every caller fills in a default reqType
        // before calling here.
        switch (requestParams.reqType) {
            case GET: {
                final Request.Builder builder = new Request.Builder().url(requestParams.reqUrl);
                builder.method("GET", null);

                if (requestParams.headers != null) {
                    builder.headers(Headers.of(requestParams.headers));
                }

                request = builder.build();
            }
            break;
            case POST: {
                RequestBody requestBody = null;

                // A null buildType throws here. The code-returning callers catch this as
                // ERROR_REQUEST, and the holder callers print it and then report ERROR_REQUEST.
                switch (requestParams.buildType) {
                    case BYTE:
                        // BYTE takes its payload from extInfo, TEXT from reqBody, while JSON and
                        // FORM_DATA read the whole params object.
                        requestBody = RequestBodies.createByteBody(requestParams.extInfo);
                        break;
                    case JSON:
                        requestBody = RequestBodies.createJsonBody(requestParams);
                        break;
                    case TEXT:
                        requestBody = RequestBodies.createTextBody(requestParams.reqBody);
                        break;
                    case FORM_DATA:
                        requestBody = RequestBodies.createFormBody(requestParams);
                        break;
                    default:
                        break;
                }

                final Request.Builder builder = new Request.Builder().url(requestParams.reqUrl);
                // OkHttp requires a body for POST, so if no branch set one, build fails here and
                // the caller's catch handles it.
                builder.post(requestBody);

                if (requestParams.headers != null) {
                    builder.headers(Headers.of(requestParams.headers));
                }

                request = builder.build();
            }
            break;

            // PUT lands here and leaves request null.
            default: {

            }
            break;
        }

        return request;
    }

    /**
     * 返回单例对象
     *
     * @return App Net的单例对象
     */
    @NonNull
    public static IKNetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * 重connection中读取header中的traceId
     *
     * @param conn HTTP链接
     * @return 链接指标的traceId
     */
    @NonNull
    private String getTraceId(@NonNull Response conn) {
        // A response without this header yields "", so callers can put the traceId in messages
        // without a null check.
        String traceId = conn.header("X-Trace-Id");
        return traceId == null ? "" : traceId;
    }

    /**
     * Returns null when there is no response or no body, or when reading the body fails. An empty
     * body gives an empty string.
     */
    @Nullable
    private String readBodyString(Response response) {
        // The callers call this on OkHttp's callback thread, so it may block while it reads the
        // rest of the body.
        if (response == null) {
            return null;
        }

        // UTF-8 is used when the Content-Type has no charset or names one this runtime doesn't
        // support. For example, "text/plain; charset=GBK" decodes as GBK, and "application/json"
        // decodes as UTF-8.
        final Charset UTF8 = Charset.forName("UTF-8");
        final ResponseBody body = response.body();

        if (body == null) {
            return null;
        }

        final BufferedSource source = body.source();
        Charset charset = UTF8;

        try {
            // Asks for up to Long.MAX_VALUE bytes so the whole body is pulled into the source
            // buffer. If reading fails partway, null is returned rather than a partial body.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        final Buffer buffer = source.buffer();
        final MediaType contentType = body.contentType();

        if (contentType != null) {
            try {
                // Only UnsupportedCharsetException is caught; it is printed and charset stays
                // UTF-8.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        // It reads from a copy of the buffer, so the bytes stay in the source buffer instead of
        // being consumed.
        return buffer.clone().readString(charset);
    }

    /**
     * 读取byte数组的返回值body, 不对数据的格式做任何假设, 直接读取原始byte数据
     *
     * @param response http response
     * @return raw的byte数组
     */
    @NonNull
    private byte[] readBodyBytes(@NonNull Response response) {
        byte[] bytes = new byte[0]; //直接返回空数组, 不返回null以防使用方忘记进行判空

        ResponseBody body = response.body();
        if (body == null) {
            return bytes;
        }

        try {
            // OkHttp's bytes() reads the entire body and closes it. On IOException or
            // OutOfMemoryError, the empty array is returned after logging, so an empty result can
            // mean either an empty body or a failed read.
            bytes = body.bytes();
        } catch (IOException | OutOfMemoryError e) {
            NetworkLogger.logInfo("获取byteBody异常" + e.toString());
        }

        return bytes;
    }

    /**
     * buildRequest handles only GET and POST. The request overloads send every value other than
     * GET, including PUT and null, down the post paths.
     */
    public enum REQ_TYPE {
        GET, POST, PUT,
    }

    /**
     * This selects the RequestBodies factory for POST bodies only; GET requests ignore it.
     */
    public enum BUILD_TYPE {
        FORM_DATA, BYTE, JSON, TEXT,
    }

    /**
     * 完成网路请求的简化callback
     */
    public interface SimpleResultCallback<T> {
        /**
         * 请求成功的回调
         *
         * @param data 请求结果
         */
        void onSuccess(T data);

        /**
         * 请求异常回调
         *
         * @param errCode 错误码
         */
        void onError(int errCode);
    }

    /**
     * The holder callback under the name the callers use: a failure arrives as onFailure.
     */
    public interface ResultCallback<T> extends SimpleResultCallback<T> {
        /**
         * This default does nothing, so an implementer that skips onFailure silently drops errors.
         */
        default void onFailure(int errCode) {
        }

        @Override
        default void onError(int errCode) {
            // The holder methods call onError(int), and this override sends that call on to
            // onFailure, so ResultCallback users only need to implement onFailure.
            onFailure(errCode);
        }
    }

    /**
     * 尚未初始化时, 尝试使用全局Context进行初始化
     */
    private void initFromAppContext() {
        // This only runs while no client exists, and a null global Context leaves the field null,
        // so the caller then reports ERROR_NOT_INITIALIZED. init itself refuses to replace an
        // existing client.
        if (okHttpClient == null) {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                init(context);
            }
        }
    }

    /**
     * 设置基础网络库的开关
     *
     * @param isEnable 是否开启
     */
    public void setEnabled(boolean isEnable) {
        // One switch drives two unrelated singletons: the refresh flag kept under the
        // "base_network" key and the protocol manager's enabled state.
        TimeConfigManager.getInstance().setRefreshEnabled("base_network", isEnable);
        ProtocolManager.getInstance().setEnabled(isEnable);
    }

    /**
     * 设置协议切换选择器
     *
     * @param selector 选择器
     */
    public void setProtocolSelector(@NonNull ProtocolSelector selector) {
        // The selector is stored in the ProtocolManager singleton, not in this class, so it
        // affects any user of that manager.
        ProtocolManager.getInstance().setSelector(selector);
    }

    /**
     * get请求
     *
     * @param requestParams request_data_pack
     * @param callback      回调
     * @param <T>           返回类型
     */
    public <T> void get(@NonNull final RequestParams requestParams, @Nullable final app.network.callback.ResultCallback<T> callback) {
        // The flow is lazy init, then build the Request, then enqueue, then decode the body by
        // needParse and the callback's type argument. Every outcome reaches the callback at most
        // once, on OkHttp's thread.
        initFromAppContext();
        if (okHttpClient == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED, "基础网络库未初始化", null);
            } else {
                NetworkLogger.logInfo("IKNetworkManager has been not initialized!! please init IKNetworkManager first!");
            }
            return;
        }

        Request request = null;
        try {
            if (requestParams.reqType == null) {
                // The default is written back into the caller's RequestParams, so reusing that
                // object later keeps GET even when it is passed to post.
                requestParams.reqType = REQ_TYPE.GET;
            }
            request = buildRequest(requestParams);
        } catch (Throwable e) {
            // When a callback exists, it gets the exception and the method returns. When there is
            // none, the method only logs, request stays null, and the null check below logs again
            // and returns.
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "构建request时出现异常", e);
                return;
            } else {
                NetworkLogger.logInfo("found a exception when building request: " + e.toString());
            }
        }

        if (request == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "request为空", null);
            } else {
                NetworkLogger.logInfo("request can not be null!");
            }
            return;
        }

        // enqueue returns at once; OkHttp runs onFailure or onResponse later on its dispatcher
        // thread, not the caller's thread.
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    // Only transport-level IOExceptions land here; any HTTP status, 404 or 500
                    // included, goes to onResponse instead.
                    callback.onError(ERROR_NETWORK, "网络请求异常", e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback == null) {
                    // With nobody to read the body, the response is closed here so its connection
                    // is released.
                    response.close();
                    return;
                }

                final String traceId = getTraceId(response);
                final Headers headers = response.headers();

                //需要将原始数据返回
                if (!requestParams.needParse) {
                    String rawResult = readBodyString(response);
                    // This cast is unchecked, so nothing is verified at runtime here; if T isn't
                    // String, the mismatch only surfaces where the caller uses the value.
                    callback.onSuccess(traceId, headers, (T) rawResult);
                    return;
                }

                //处理需要解析的数据
                final ArrayList<Class<?>> types = TypeArgumentResolver.getInterfaceTypeArguments(callback);
                if (types.size() <= 0) {
                    response.close();
                    callback.onError(ERROR_PARSE, "无法找到需要解析的泛型类, 当前仅支持匿名类的方式来实现NetworkCallbackV2", null);
                    return;
                }

                final Class<?> clazz = types.get(0);

                if (clazz == null) {
                    callback.onError(ERROR_PARSE, "无法获取需要解析的泛型类", null);
                    return;
                }

                //以服务器的返回 二进制格式解析
                if (clazz.equals(byte[].class)) {
                    // readBodyBytes closes the body and gives an empty array on failure, so a
                    // failed read still reaches onSuccess.
                    byte[] rawBytes = readBodyBytes(response);
                    callback.onSuccess(traceId, headers, (T) rawBytes);
                    return;
                }

                // This may be null if the body is missing or fails to read; for the String case
                // that null goes to onSuccess as the result.
                final String rawResult = readBodyString(response);
                final boolean isStringClass = clazz.equals(String.class);

                //以服务器的返回的string为返回值
                if (isStringClass) {
                    T result = (T) rawResult;
                    callback.onSuccess(traceId, headers, result);
                    return;
                }

                //解析 json
                T result = (T) Jsons.fromJsonClass(rawResult, clazz);

                if (result != null) {
                    callback.onSuccess(traceId, headers, result);
                } else {
                    callback.onError(
                            ERROR_PARSE,
                            String.format("Json解析失败, 解析模型 = %s, traceId = %s", clazz.getCanonicalName(), traceId),
                            null
                    );
                }

            }
        });
    }

    /**
     * get请求, 回调中附带http状态码
     *
     * @param requestParams request_data_pack
     * @param callback      回调
     * @param <T>           返回类型
     */
    public <T> void getWithCode(@NonNull final RequestParams requestParams, @Nullable final TypedResultCallback<T> callback) {
        // This mirrors get, except that every success also carries the HTTP status code.
        initFromAppContext();
        if (okHttpClient == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED, "基础网络库未初始化", null);
            } else {
                NetworkLogger.logInfo("IKNetworkManager has been not initialized!! please init IKNetworkManager first!");
            }
            return;
        }

        Request request = null;
        try {
            if (requestParams.reqType == null) {
                requestParams.reqType = REQ_TYPE.GET;
            }
            request = buildRequest(requestParams);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "构建request时出现异常", e);
                return;
            } else {
                NetworkLogger.logInfo("found a exception when building request: " + e.toString());
            }
        }

        if (request == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "request为空", null);
            } else {
                NetworkLogger.logInfo("request can not be null!");
            }
            return;
        }

        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(ERROR_NETWORK, "网络请求异常", e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }

                final String traceId = getTraceId(response);
                // The status is passed on, not checked, so a 404 body is decoded and delivered
                // through onSuccess exactly like a 200 body; callers must judge the code.
                final int code = response.code();
                final Headers headers = response.headers();

                //需要将原始数据返回
                if (!requestParams.needParse) {
                    String rawResult = readBodyString(response);
                    callback.onSuccess(traceId, code, headers, (T) rawResult);
                    return;
                }

                //处理需要解析的数据
                final ArrayList<Class<?>> types = TypeArgumentResolver.getInterfaceTypeArguments(callback);
                if (types.size() <= 0) {
                    response.close();
                    callback.onError(ERROR_PARSE, "无法找到需要解析的泛型类, 当前仅支持匿名类的方式来实现NetworkCallbackV2", null);
                    return;
                }

                final Class<?> clazz = types.get(0);

                if (clazz == null) {
                    callback.onError(ERROR_PARSE, "无法获取需要解析的泛型类", null);
                    return;
                }

                //以服务器的返回 二进制格式解析
                if (clazz.equals(byte[].class)) {
                    byte[] rawBytes = readBodyBytes(response);
                    callback.onSuccess(traceId, code, headers, (T) rawBytes);
                    return;
                }

                final String rawResult = readBodyString(response);

                //以服务器的返回的string为返回值
                if (clazz.equals(String.class)) {
                    callback.onSuccess(traceId, code, headers, (T) rawResult);
                    return;
                }

                //解析 json
                T result = (T) Jsons.fromJsonClass(rawResult, clazz);

                if (result != null) {
                    callback.onSuccess(traceId, code, headers, result);
                } else {
                    callback.onError(
                            ERROR_PARSE,
                            String.format("Json解析失败, 解析模型 = %s, traceId = %s", clazz.getCanonicalName(), traceId),
                            null
                    );
                }
            }
        });
    }

    /**
     * 完成网路请求无需手动返回错误码的callback的get请求
     *
     * @param requestParams request_data_pack
     * @param resultHolder  结果的result_holder
     * @param callback      回调
     */
    public <T extends ResultHolder> void getWithHolder(@NonNull final RequestParams requestParams, @NonNull final T resultHolder, @Nullable final SimpleResultCallback callback) {
        // The callback is raw-typed, so onSuccess receives Object: a byte[], a String, or whatever
        // the holder's getValue returns. Errors carry only a code, with no message or exception.
        initFromAppContext();
        if (okHttpClient == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED);
            } else {
                NetworkLogger.logInfo("please init IKNetworkManager first!");
            }
            return;
        }

        Request request = null;
        try {
            if (requestParams.reqType == null) {
                requestParams.reqType = REQ_TYPE.GET;
            }
            request = buildRequest(requestParams);
        } catch (Throwable throwable) {
            // The exception is only printed; request stays null, so the check below reports
            // ERROR_REQUEST.
            throwable.printStackTrace();
        }
        if (request == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST);
            } else {
                NetworkLogger.logInfo("request can not be null!");
            }
            return;
        }

        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(ERROR_NETWORK);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                if (requestParams.needParse) {
                    // The holder's declared type, not a callback type argument, picks the byte
                    // path; its value is compared by reference with byte[].class.
                    if (resultHolder.getType() == byte[].class) {
                        final byte[] rawBytes = readBodyBytes(response);
                        callback.onSuccess(rawBytes);
                    } else {
                        final String rawResult = readBodyString(response);
                        // The holder parses the text itself and keeps the result. Its boolean
                        // return alone decides between onSuccess with getValue() and ERROR_PARSE.
                        boolean rc = resultHolder != null && resultHolder.parseJson(rawResult);
                        if (rc) {
                            callback.onSuccess(resultHolder.getValue());
                        } else {
                            callback.onError(ERROR_PARSE);
                        }
                    }
                } else {
                    // Without needParse, the holder is never used and the raw text is delivered,
                    // which may be null.
                    final String rawResult = readBodyString(response);
                    callback.onSuccess(rawResult);
                }

            }
        });
    }

    /**
     * 获取底层的OkHttpClient
     *
     * @return okHttpClient
     */
    @Nullable
    public OkHttpClient getOkHttpClient() {
        // This is null until init or changeClient has run.
        return okHttpClient;
    }

    /**
     * 初始化网络库
     *
     * @param context context
     */
    public void init(@NonNull Context context) {
        // This check runs despite @NonNull, because Java callers can still pass null.
        if (context == null) {
            NetworkLogger.logInfo("context is null.");
            return;
        }

        // The first successful init wins; later calls only log, and only changeClient can swap the
        // client.
        if (okHttpClient != null) {
            NetworkLogger.logError("IKNetworkManager has already been initialized.");
            return;
        }

        okHttpClient = clientFactory.createClient(context);
    }

    /**
     * 更换底层okHttpClient
     *
     * @param okHttpClient okhttpClient
     */
    public void changeClient(@NonNull OkHttpClient okHttpClient) {
        // Unlike init, this replaces an existing client, and it stores the factory's rebuilt
        // client rather than the one passed in. Calls already created keep the client they were
        // made from.
        if (okHttpClient != null) {
            NetworkLogger.logVerbose("IKNetworkManager just changed its okhttp client.");
            this.okHttpClient = clientFactory.rebuildClient(okHttpClient);
        }
    }

    /**
     * net lib post方法
     *
     * @param requestParams request_data_pack
     * @param callback      回调
     * @param <T>           解析数据类型
     */
    public <T> void post(@NonNull final RequestParams requestParams, @Nullable final app.network.callback.ResultCallback<T> callback) {
        // This matches get except that a null reqType defaults to POST and is written back into
        // the params.
        initFromAppContext();
        if (okHttpClient == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED, "基础网络库未初始化", null);
            } else {
                NetworkLogger.logInfo("please init IKNetworkManager first!");
            }
            return;
        }

        Request request = null;
        try {
            if (requestParams.reqType == null) {
                requestParams.reqType = REQ_TYPE.POST;
            }
            request = buildRequest(requestParams);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "构建request时出现异常", e);
                return;
            } else {
                NetworkLogger.logInfo("构建request时出现异常: " + e.toString());
            }
        }
        if (request == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "request为空", null);
            } else {
                NetworkLogger.logInfo("request can not be null!");
            }
            return;
        }

        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(ERROR_NETWORK, "网络请求异常", e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }

                final String traceId = getTraceId(response);
                final Headers headers = response.headers();

                //需要将原始数据返回
                if (!requestParams.needParse) {
                    String rawResult = readBodyString(response);
                    callback.onSuccess(traceId, headers, (T) rawResult);
                    return;
                }

                //处理需要解析的数据
                final ArrayList<Class<?>> types = TypeArgumentResolver.getInterfaceTypeArguments(callback);
                if (types.size() <= 0) {
                    response.close();
                    callback.onError(ERROR_PARSE, "无法找到需要解析的泛型类, 当前仅支持匿名类的方式来实现NetworkCallbackV2", null);
                    return;
                }

                final Class<?> clazz = types.get(0);

                if (clazz == null) {
                    callback.onError(ERROR_PARSE, "无法获取需要解析的泛型类", null);
                    return;
                }

                //以Byta[]二进制格式返回
                if (clazz.equals(byte[].class)) {
                    byte[] rawBytes = readBodyBytes(response);
                    callback.onSuccess(traceId, headers, (T) rawBytes);
                    return;
                }

                final String rawResult = readBodyString(response);
                final boolean isStringClass = clazz.equals(String.class);

                //以服务器的返回的string为返回值
                if (isStringClass) {
                    T result = (T) rawResult;
                    callback.onSuccess(traceId, headers, result);
                    return;
                }

                //json解析
                T result = (T) Jsons.fromJsonClass(rawResult, clazz);

                if (result != null) {
                    callback.onSuccess(traceId, headers, result);
                } else {
                    // Unlike get, this parse-failure message carries neither the class name nor
                    // the traceId.
                    callback.onError(ERROR_PARSE, "Json解析失败", null);
                }

            }
        });
    }

    /**
     * post请求, 回调中附带http状态码
     *
     * @param requestParams request_data_pack
     * @param callback      回调
     * @param <T>           解析数据类型
     */
    public <T> void postWithCode(@NonNull final RequestParams requestParams, @Nullable final TypedResultCallback<T> callback) {
        // This is the POST twin of getWithCode: a null reqType becomes POST, and each success
        // includes the status code.
        initFromAppContext();
        if (okHttpClient == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED, "基础网络库未初始化", null);
            } else {
                NetworkLogger.logInfo("please init IKNetworkManager first!");
            }
            return;
        }

        Request request = null;
        try {
            if (requestParams.reqType == null) {
                requestParams.reqType = REQ_TYPE.POST;
            }
            request = buildRequest(requestParams);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "构建request时出现异常", e);
                return;
            } else {
                NetworkLogger.logInfo("构建request时出现异常: " + e.toString());
            }
        }
        if (request == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST, "request为空", null);
            } else {
                NetworkLogger.logInfo("request can not be null!");
            }
            return;
        }

        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(ERROR_NETWORK, "网络请求异常", e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }

                // As in getWithCode, the status is only reported; non-2xx bodies are still decoded
                // and delivered through onSuccess.
                final int code = response.code();
                final String traceId = getTraceId(response);
                final Headers headers = response.headers();

                //需要将原始数据返回
                if (!requestParams.needParse) {
                    String rawResult = readBodyString(response);
                    callback.onSuccess(traceId, code, headers, (T) rawResult);
                    return;
                }

                //处理需要解析的数据
                final ArrayList<Class<?>> types = TypeArgumentResolver.getInterfaceTypeArguments(callback);
                if (types.size() <= 0) {
                    response.close();
                    callback.onError(ERROR_PARSE, "无法找到需要解析的泛型类, 当前仅支持匿名类的方式来实现NetworkCallbackV2", null);
                    return;
                }

                final Class<?> clazz = types.get(0);

                if (clazz == null) {
                    callback.onError(ERROR_PARSE, "无法获取需要解析的泛型类", null);
                    return;
                }

                //以Byte[]二进制格式返回
                if (clazz.equals(byte[].class)) {
                    byte[] rawBytes = readBodyBytes(response);
                    callback.onSuccess(traceId, code, headers, (T) rawBytes);
                    return;
                }

                final String rawResult = readBodyString(response);

                //以服务器的返回的string为返回值
                if (clazz.equals(String.class)) {
                    callback.onSuccess(traceId, code, headers, (T) rawResult);
                    return;
                }

                //json解析
                T result = (T) Jsons.fromJsonClass(rawResult, clazz);

                if (result != null) {
                    callback.onSuccess(traceId, code, headers, result);
                } else {
                    callback.onError(ERROR_PARSE, "Json解析失败", null);
                }
            }
        });
    }

    /**
     * 完成网路请求无需手动返回错误码的callback的post请求
     *
     * @param requestParams request_data_pack
     * @param resultHolder  回调result_holder
     * @param callback      回调
     */
    public <T extends ResultHolder> void postWithHolder(@NonNull final RequestParams requestParams, @NonNull final T resultHolder, @Nullable final SimpleResultCallback callback) {
        // This is the POST twin of getWithHolder, with the same byte, holder-parse and raw-text
        // branches.
        initFromAppContext();
        if (okHttpClient == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED);
            } else {
                NetworkLogger.logInfo("please init IKNetworkManager first!");
            }
            return;
        }

        Request request = null;
        try {
            if (requestParams.reqType == null) {
                requestParams.reqType = REQ_TYPE.POST;
            }
            request = buildRequest(requestParams);
        } catch (Throwable throwable) {
            // Build errors are printed and become ERROR_REQUEST through the null check below.
            throwable.printStackTrace();
        }

        if (request == null) {
            if (callback != null) {
                callback.onError(ERROR_REQUEST);
            } else {
                NetworkLogger.logInfo("request can not be null!");
            }
            return;
        }

        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(ERROR_NETWORK);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                if (requestParams.needParse) {
                    if (resultHolder.getType() == byte[].class) {
                        final byte[] rawBytes = readBodyBytes(response);
                        callback.onSuccess(rawBytes);
                    } else {
                        final String rawResult = readBodyString(response);
                        // The holder decides success by its parseJson result; on false, the
                        // callback gets ERROR_PARSE with no detail.
                        boolean microRc = resultHolder != null && resultHolder.parseJson(rawResult);
                        if (microRc) {
                            callback.onSuccess(resultHolder.getValue());
                        } else {
                            callback.onError(ERROR_PARSE);
                        }
                    }
                } else {
                    final String rawResult = readBodyString(response);
                    callback.onSuccess(rawResult);
                }
            }
        });
    }

    /**
     * Parses into the holder: GET requests go through getWithHolder, all others through postWithHolder.
     */
    public <T extends ResultHolder> void request(@NonNull RequestParams requestParams, @NonNull T resultHolder, @Nullable ResultCallback callback) {
        // Only GET goes to the get variant. A null reqType goes to postWithHolder, which then sets
        // it to POST; for example, params built without a type are sent as POST.
        if (requestParams.reqType == REQ_TYPE.GET) {
            getWithHolder(requestParams, resultHolder, callback);
        } else {
            postWithHolder(requestParams, resultHolder, callback);
        }
    }

    /**
     * Unparsed-callback form: GET requests go through get, all others through post.
     */
    public <T> void request(@NonNull RequestParams requestParams, @Nullable app.network.callback.ResultCallback<T> callback) {
        // As in the holder overload, a null or PUT reqType is routed to post.
        if (requestParams.reqType == REQ_TYPE.GET) {
            get(requestParams, callback);
        } else {
            post(requestParams, callback);
        }
    }

    /**
     * Status-code form: GET requests go through getWithCode, all others through postWithCode.
     */
    public <T> void request(@NonNull RequestParams requestParams, @Nullable TypedResultCallback<T> callback) {
        // Like the other overloads, anything other than GET takes the POST path.
        if (requestParams.reqType == REQ_TYPE.GET) {
            getWithCode(requestParams, callback);
        } else {
            postWithCode(requestParams, callback);
        }
    }

    /**
     * This is another name for the status-code form of request.
     */
    public <T> void enqueue(@NonNull RequestParams requestParams, @Nullable TypedResultCallback<T> callback) {
        request(requestParams, callback);
    }

    /**
     * This forwards to the holder form of request, so GET goes through getWithHolder and anything
     * else through postWithHolder.
     */
    public <T extends ResultHolder> void sendRequest(@NonNull RequestParams requestParams, @NonNull T resultHolder, @Nullable ResultCallback callback) {
        request(requestParams, resultHolder, callback);
    }

    /**
     * This is the same forwarding as sendRequest.
     */
    public <T extends ResultHolder> void enqueueForResult(@NonNull RequestParams requestParams, @NonNull T resultHolder, @Nullable ResultCallback callback) {
        request(requestParams, resultHolder, callback);
    }

    /**
     * Wraps a LegacyCallback in a ResponseCallback for uploadFile. A 2xx response ends in
     * onComplete, and the response body is discarded.
     */
    @Deprecated
    public <T extends ResultHolder> void upload(@NonNull final NetRequest request, @Nullable final LegacyCallback callback) {
        ResponseCallback responseCallback = null;

        if (callback != null) {
            responseCallback = new ResponseCallback() {
                @Override
                public void onProgress(long progress, long total, boolean done, int flag) {
                    // The flag reaching this point is whatever the progress body reports, passed
                    // through unchanged.
                    callback.onProgress(progress, total, done, flag);
                }

                @Override
                public void onError(int errCode, @NonNull String errMsg) {
                    callback.onError(errCode, errMsg);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onResponse(@NonNull String traceId, @NonNull Response response) {
                    // The response is closed before onComplete, because the legacy callback never
                    // sees it.
                    response.close();
                    callback.onComplete();
                }
            };
        }

        uploadFile(request, responseCallback);
    }

    public void uploadFile(@NonNull final NetRequest request, @Nullable final ResponseCallback callback) {
        // None of the early exits below call any callback method; they only log.
        initFromAppContext();
        if (okHttpClient == null) {
            NetworkLogger.logInfo("please init IKNetworkManager first!");
            return;
        }

        // The ResponseCallback also serves as the ProgressListener for the upload body, so the
        // same object receives both progress and completion.
        final Request requestClient = buildUploadRequest(request, callback);
        if (requestClient == null) {
            NetworkLogger.logInfo("request can not be null!");
            return;
        }

        final Call call = okHttpClient.newCall(requestClient);

        if (callback != null) {
            // onStart runs on the caller's thread before enqueue. Later callbacks run on OkHttp's
            // thread.
            callback.onStart();
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    // This message is fixed, and the IOException itself is not passed on.
                    callback.onError(ERROR_NETWORK, "Network Error");
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                final String traceId = getTraceId(response);

                // isSuccessful means a status from 200 to 299. Only then does the callback get the
                // open response, and from then on it must close it.
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onResponse(traceId, response);
                    } else {
                        response.close();
                    }
                } else {
                    response.close();
                    if (callback != null) {
                        // A non-2xx response is closed first, so the callback gets only the code
                        // and the traceId.
                        callback.onError(ERROR_RESULT, "Result Error, traceId = " + traceId);
                    }
                }
            }
        });
    }

    /**
     * Unlike upload, this passes the live Response to the legacy callback without closing it, so
     * that callback must close it.
     */
    @Deprecated
    public void uploadWithResponse(@NonNull final NetRequest request, @Nullable final LegacyResponseCallback callback) {
        ResponseCallback responseCallback = null;

        if (callback != null) {
            responseCallback = new ResponseCallback() {
                /**
                 * 上传进度
                 *
                 * @param progress 上传进度
                 * @param total    上传文件size
                 * @param done     是否完成上传
                 * @param id       上传文件id
                 */
                @Override
                public void onProgress(long progress, long total, boolean done, int id) {
                    // The fourth argument is the flag from the upload body, passed on as the id.
                    callback.onProgress(progress, total, done, id);
                }

                @Override
                public void onError(int errCode, @NonNull String errMsg) {
                    callback.onError(errCode, errMsg);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onResponse(@NonNull String traceId, @NonNull Response response) {
                    callback.onResponse(response);
                }
            };
        }

        uploadFile(request, responseCallback);
    }

    /**
     * 通过header方式上传文件
     *
     * @param request   upload_pack
     * @param headers   http头
     * @param callback  legacy_callback
     * @param <T>       parse_model
     */
    @Deprecated
    public <T extends ResultHolder> void uploadWithHeaders(NetRequest request, LinkedHashMap<String, String> headers, LegacyCallback callback) {
        // This overwrites the headers on the caller's NetRequest object, replacing any it already
        // had, before delegating to upload.
        request.headers = headers;
        upload(request, callback);
    }
}
