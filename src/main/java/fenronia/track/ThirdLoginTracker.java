/*
 * Sends third-party login step events through the shared TrackerManager and times each step from
 * one static timestamp. trackStart resets it and reports zero duration; trackAuthorize and
 * trackLogin report milliseconds since the previous tracked step, then advance the timestamp, so
 * each duration depends on call order.
 */
package fenronia.track;

import app.tracker.TrackerManager;

/**
 * 第三方登录埋点。
 */

public class ThirdLoginTracker {
  public static long lastEventTime;

  public static void trackStart() {
    lastEventTime = System.currentTimeMillis();
    ThirdLoginEvent event = new ThirdLoginEvent();
    event.third_type = "mob";
    event.login_step = "start";
    event.step_duration = 0;
    event.error_code = 0;
    TrackerManager.getInstance().track(event);
  }

  public static void trackAuthorize(int errorCode) {
    long eventTime = System.currentTimeMillis();
    ThirdLoginEvent event = new ThirdLoginEvent();
    event.third_type = "fenronia";
    event.login_step = "authorize";
    // Before any trackStart call, lastEventTime is 0, so this equals the current epoch
    // milliseconds.
    event.step_duration = eventTime - lastEventTime;
    event.error_code = errorCode;
    TrackerManager.getInstance().track(event);
    lastEventTime = eventTime;
  }

  public static void trackLogin(int errorCode) {
    long eventTime = System.currentTimeMillis();
    ThirdLoginEvent event = new ThirdLoginEvent();
    event.third_type = "fenronia";
    event.login_step = "login";
    event.step_duration = eventTime - lastEventTime;
    event.error_code = errorCode;
    TrackerManager.getInstance().track(event);
    lastEventTime = eventTime;
  }
}
