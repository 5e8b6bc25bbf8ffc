/*
 * Immutable result wrapper pairing a load Status with optional data, a message and an integer
 * code. Static factories build one instance per state. The success, loading and unloading
 * factories use code 0, error stores the caller's code, and errorMessage uses 0 with a message.
 * getDisplayMessage derives the text to show from message and code.
 */
package app.upload.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnevio.xiangyue.rmbasecomponent.http.Status;

import java.util.regex.Pattern;

/**
 * 描述一个数据，这个数据可能正在加载，可能加载成功，也可能加载失败。
 *
 * status 加载的状态，SUCCESS或ERROR或LOADING或UNLOADING
 * data  需要加载的数据，包含(成功的数据，正在加载的数据，失败状态下的数据)
 * message 异常的数据
 * code 加载失败后的错误码
 *
 * @param <T>
 */
public class Resource<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;
    /**
     * 0 from every factory except error, which stores the code passed in.
     */
    public final int code;

    /**
     * Assigns the arguments as given with no checks, so a direct call can pair any status with any
     * code.
     */
    public Resource(@NonNull Status status, @Nullable T data,
                     @Nullable String message, int code) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.code = code;
    }

    /**
     * 加载成功
     *
     * @param data 加载成功的数据
     * @param <T>
     * @return
     */
    public static <T> Resource<T> success(@NonNull T data) {
        if (PatchProxy.isSupport(new Object[]{data}, null, changeQuickRedirect, true, 9859, new Class[]{Object.class}, Resource.class)) {
            return (Resource) PatchProxy.accessDispatch(new Object[]{data}, null, changeQuickRedirect, true, 9859, new Class[]{Object.class}, Resource.class);
        }
        // No message and code 0; data is expected to be non-null.
        return new Resource<>(Status.SUCCESS, data, null, 0);
    }


    /**
     * 加载失败
     *
     * @param msg  异常提示消息
     * @param data 加载的异常数据
     * @param <T>  数据类型
     * @return
     */
    public static <T> Resource<T> errorMessage(String msg,
                                               @Nullable T data) {
        if (PatchProxy.isSupport(new Object[]{msg, data}, null, changeQuickRedirect, true, 9860, new Class[]{String.class, Object.class}, Resource.class)) {
            return (Resource) PatchProxy.accessDispatch(new Object[]{msg, data}, null, changeQuickRedirect, true, 9860, new Class[]{String.class, Object.class}, Resource.class);
        }
        // Error without a specific code: code stays 0, so it never matches the 40010 exemption in
        // getDisplayMessage.
        return new Resource<T>(Status.ERROR, data, msg, 0);
    }


    /**
     * 加载失败
     *
     * @param code   错误code
     * @param errMsg 异常提示消息
     * @param data   加载的异常数据
     * @param <T>    数据类型
     * @return
     */
    public static <T> Resource<T> error(int code, String errMsg,
                                        @Nullable T data) {
        if (PatchProxy.isSupport(new Object[]{code, errMsg, data}, null, changeQuickRedirect, true, 9861, new Class[]{Integer.class, String.class, Object.class}, Resource.class)) {
            return (Resource) PatchProxy.accessDispatch(new Object[]{code, errMsg, data}, null, changeQuickRedirect, true, 9861, new Class[]{Integer.class, String.class, Object.class}, Resource.class);
        }
        // The only factory that stores a non-zero code, when one is passed.
        return new Resource<>(Status.ERROR, data, errMsg, code);
    }

    public String getMessage() {
        return message;
    }

    /**
     * 正在加载
     *
     * @param data 正在加载的数据
     * @param <T>  数据类型
     * @return
     */
    public static <T> Resource<T> loading(@Nullable T data) {
        if (PatchProxy.isSupport(new Object[]{data}, null, changeQuickRedirect, true, 9862, new Class[]{Object.class}, Resource.class)) {
            return (Resource) PatchProxy.accessDispatch(new Object[]{data}, null, changeQuickRedirect, true, 9862, new Class[]{Object.class}, Resource.class);
        }
        return new Resource<>(Status.LOADING, data, null, 0);
    }

    /**
     * @param <T> 数据类型
     * @return
     */
    public static <T> Resource<T> unloading() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9863, new Class[0], Resource.class)) {
            return (Resource) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9863, new Class[0], Resource.class);
        }
        // Carries no data and no message, with code 0.
        return new Resource<>(Status.UNLOADING, null, null, 0);
    }

    /*
     * 对外显示的提示：消息含英文字母且错误码不是40010时，返回“网络异常”
     */
    public String getDisplayMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9864, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9864, new Class[0], String.class);
        }
        // All three conditions must hold. Example: message "timeout" with code 500 is replaced by
        // the fixed text. The same message with code 40010 is returned as is, and so is a message
        // with no Latin letters. A null or empty message is returned unchanged.
        if (!TextUtils.isEmpty(message) && code != 40010 && Pattern.compile("(?i)[a-z]").matcher(message).find()) {
            return "网络异常";
        } else {
            return message;
        }
    }
}
