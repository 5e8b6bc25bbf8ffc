/*
 * Keeps a session id that is replaced when the app comes back to the foreground after being hidden
 * for at least the timeout. init must run first to supply the application context and the id
 * provider. The first getSessionId call then fills an empty id and registers activity callbacks
 * once. Those callbacks feed onResumed and onPaused, which track resumed activities by identity
 * key and compare the current time with the last pause time.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 会话管理器, 通过不定时长的后台再返回前台来刷新会话id
 */
public class SessionManager {

  /**
   * One minute, or 60000 ms; a gap of exactly this length already triggers a new id.
   */
  public static final long sessionTimeoutMillis = TimeUnit.MINUTES.toMillis(1);

  /**
   * 上次停止的时间戳, 单位: 毫秒
   */
  public static final PreferenceStores.LongStore lastHideTimestamp = PreferenceStores.createDefaultLongStore("track.session.manager.LAST_HIDE_TIMESTAMP", 0L);

  /**
   * 当前的会话的session id
   */
  public static final PreferenceStores.StringStore sessionId = PreferenceStores.createDefaultStringStore("track.session.manager.SESSION_ID", "");

  public static final AtomicBoolean initialized = new AtomicBoolean(false);

  /**
   * Holds keys from buildObjectKey; an empty list means no activity is currently resumed.
   */
  public static final List<String> resumedActivities = new ArrayList<>();

  public static volatile SessionIdProvider sessionIdProvider = null;

  public static Context appContext;

  public static String generateSessionId() {
    if (sessionIdProvider == null) {
      throw new IllegalStateException("没有sessionGenerator");
    }
    return sessionIdProvider.generate();
  }

  public static String buildObjectKey(Object object) {
    // Uses the class name plus the identity hash, so two instances of the same activity class get
    // different keys.
    return object.getClass().getCanonicalName() + "@" + System.identityHashCode(object);
  }

  public static String getSessionId() {
    registerLifecycleCallbacks();
    return sessionId.getValue();
  }

  public static void registerLifecycleCallbacks() {
    // The flag is set before the provider or context is used. If appContext is still null here, no
    // later call registers the callbacks, and generateSessionId throws when no provider was set.
    if (initialized.compareAndSet(false, true)) {
      if (TextUtils.isEmpty(sessionId.getValue())) {
        sessionId.setValue(generateSessionId());
      }
      if (appContext != null) {
        Application application = (Application) appContext;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          }

          @Override
          public void onActivityStarted(Activity activity) {
          }

          @Override
          public void onActivityResumed(Activity activity) {
            onResumed(activity);
          }

          @Override
          public void onActivityPaused(Activity activity) {
            onPaused(activity);
          }

          @Override
          public void onActivityStopped(Activity activity) {
          }

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
          }

          @Override
          public void onActivityDestroyed(Activity activity) {
          }
        });
      }
    }
  }

  public static void onPaused(Object activity) {
    resumedActivities.remove(buildObjectKey(activity));
    long now = System.currentTimeMillis();
    lastHideTimestamp.setValue(now);
  }

  public static void onResumed(Object activity) {
    // Read before this key is added, so only the change from no resumed activity to one counts as
    // a return to the foreground.
    boolean wasEmpty = resumedActivities.isEmpty();
    String key = buildObjectKey(activity);
    resumedActivities.add(key);
    // 如果之前是已经没有可见页面了, 那么可以判断时长, 看是否要更换session id
    if (wasEmpty) {
      long now = System.currentTimeMillis();
      // Example: a pause at 1000 and another activity resumed at 1300 gives 300 < 60000, so the id
      // is kept. With the 0 default and no recorded pause, the difference exceeds the timeout and
      // a new id is generated.
      if (now - lastHideTimestamp.getValue() >= sessionTimeoutMillis) {
        sessionId.setValue(generateSessionId());
      }
    }
  }

  public static void init(Context appContext, SessionIdProvider sessionIdProvider) {
    SessionManager.appContext = appContext.getApplicationContext();
    SessionManager.sessionIdProvider = sessionIdProvider;
  }

  public interface SessionIdProvider {

    String generate();

  }
}
