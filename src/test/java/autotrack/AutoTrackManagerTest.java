/*
 * Captures what the tracker sends instead of letting it leave the process, then checks the first
 * event AutoTrackManager produces. TrackerManager is set up first, and its real-time strategy is
 * then swapped for an anonymous subclass that only appends each event to a list. An Activity is
 * driven to resumed before AutoTrackManager.init, so a page is in front when init runs. The event
 * id of the first captured record is compared with the prefixed name.
 */
package autotrack;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.launcher.logupload.LogUploadConfig;
import app.tracker.TrackerManager;
import app.tracker.callback.TrackCallback;
import app.tracker.model.LogRecord;
import app.tracker.strategy.RealTimeSendStrategy;
import tech.fenmeria.tracker.model.TrackerPriority;

/** The automatic app events: an init made while a page is in front sends app_start with the app's event prefix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoTrackManagerTest {

    @Test
    public void appStartSentByInitCarriesTheEventPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        // A copy-on-write list, because the strategy may be called from a thread other than the
        // test's.
        List<LogRecord> sent = new CopyOnWriteArrayList<>();
        TrackerManager tracker = TrackerManager.getInstance();
        tracker.init(app, new LogUploadConfig());
        // Swapped in after tracker.init, so this capturing strategy is the one in place when
        // AutoTrackManager sends; the override never calls super, so events handed to it are only
        // recorded.
        tracker.realtimeTracker = new RealTimeSendStrategy(null, null) {
            @Override
            public void sendEvents(@NonNull LogRecord[] events, @NonNull TrackerPriority priority, @Nullable TrackCallback callback) {
                for (LogRecord event : events) sent.add(event);
            }
        };
        Robolectric.buildActivity(Activity.class).setup();

        // sent.get(0) is read right after this call without waiting, so app_start must reach
        // sendEvents inside init; otherwise get(0) throws IndexOutOfBoundsException.
        AutoTrackManager.getInstance().init(app);

        // demoapp is the prefix of the manifest's ah_appid
        assertEquals("demoapp_app_start", sent.get(0).md_eid);
    }
}
