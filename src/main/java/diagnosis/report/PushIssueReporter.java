/*
 * Sends a content string as a real-time tracking event by wrapping it in an annotated event object
 * and handing that object to the tracker manager.
 */
package diagnosis.report;

import app.tracker.TrackerManager;
import app.tracker.annotation.TrackEvent;

import tech.fenmeria.tracker.model.LogType;

public class PushIssueReporter {

    public static void report(String content) {
        PushIssueResult result = new PushIssueResult();
        result.result = content;
        TrackerManager.getInstance().track(result);
    }

    @TrackEvent(isRealTime = true, md_eid = "push_issue_result", md_etype = LogType.Action)
    public static class PushIssueResult {
        public String result = "";
    }
}
