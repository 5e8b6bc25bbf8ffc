/*
 * Static wrappers that turn a view's clicks, key events, text changes and editor actions into
 * RxJava Observables through RxBinding, plus a throttled click stream. Each method except clicks
 * first lets PatchProxy answer, and returns that result when it is supported. The bindings attach
 * their listener to the view on subscription, so subscribing belongs on the main thread.
 */
package app.view.click;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import com.jakewharton.rxbinding4.InitialValueObservable;
import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewTextChangeEvent;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * View事件方法封装
 */
public final class ViewEvents {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 节流控件点击
     */
    @CheckReturnValue
    public static Observable<Unit> throttledClicks(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9288,
                new Class[]{View.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        // Passes a window of one second to throttleFirst.
        return RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS);
    }

    /**
     * 控件点击
     */
    @CheckReturnValue
    public static Observable<Unit> clicks(View view) {
        // Unthrottled: every click emits a Unit.
        return RxView.clicks(view);
    }

    /**
     * 键盘控制按钮点击
     */
    public static Observable<KeyEvent> keyEvents(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9289,
                new Class[]{View.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        // Emits each key event the view receives.
        return RxView.keys(view);
    }

    /**
     * 输入框文本变化
     */
    @CheckReturnValue
    public static InitialValueObservable<CharSequence> textChanges(EditText view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9290,
                new Class[]{EditText.class}, InitialValueObservable.class);
        if (result.isSupported) {
            return (InitialValueObservable) result.result;
        }
        // As an InitialValueObservable it emits the current text on subscription, before any edit;
        // skipInitialValue drops that first item.
        return RxTextView.textChanges(view);
    }

    /**
     * 输入框文本变化事件
     */
    @CheckReturnValue
    public static Observable<TextViewTextChangeEvent> textChangeEvents(EditText view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9291,
                new Class[]{EditText.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        // Each event carries the changed range along with the text, not only the text.
        return RxTextView.textChangeEvents(view);
    }

    /**
     * 键盘点击事件
     */
    @CheckReturnValue
    public static Observable<Integer> editorActions(EditText view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 9292,
                new Class[]{EditText.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        // Emits the action ID of each editor action, such as the send or search key on the soft
        // keyboard.
        return RxTextView.editorActions(view);
    }
}
