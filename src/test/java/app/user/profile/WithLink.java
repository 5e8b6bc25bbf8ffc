package app.user.profile;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import com.garnevio.xiangyue.MainActivity;
import longlink.LongLinkServer;

/**
 * Base of the long-link tests: the link stand-in a test starts and the main page it opens (if any), closed
 * after each test together with the app's long link and the backend stand-in (TestLogins.stopAll).
 */
public abstract class WithLink {

    protected LongLinkServer link;
    protected ActivityController<MainActivity> controller;

    @After
    public void stopLinkAndStandIns() {
        TestLogins.stopAll(controller, link);
    }
}
