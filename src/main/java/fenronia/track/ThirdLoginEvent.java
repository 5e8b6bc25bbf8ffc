/*
 * Holds one third-party login tracking record: login type, step name, milliseconds since the
 * previous step, and the step's error code.
 */
package fenronia.track;

import app.riskcheck.ResponseData;

import app.tracker.annotation.TrackEvent;

import tech.fenmeria.tracker.model.LogType;
import tech.fenmeria.tracker.model.TrackerPriority;

@TrackEvent(md_eid = "third_login",
            md_priority = TrackerPriority.Important, md_etype = LogType.Basic)
public class ThirdLoginEvent implements ResponseData {
  public String third_type;

  public String login_step;

  public long step_duration;

  public int error_code;
}
