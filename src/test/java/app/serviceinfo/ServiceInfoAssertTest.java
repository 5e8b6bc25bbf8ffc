package app.serviceinfo;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * With debug mode off, a failed assertion is logged instead of thrown: the line names its label and
 * its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceInfoAssertTest {

    @Test
    public void failedAssertionLogsLabelAndMessage() {
        ServiceInfoAssert.assertPostConditionFlag(false, "no url for %s", "GIFT_WALL_LIST");

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.contains(ServiceInfoAssert.POST_CONDITION_LABEL)
                    && item.msg.contains("no url for GIFT_WALL_LIST");
        }
        assertTrue(logged);
    }
}
