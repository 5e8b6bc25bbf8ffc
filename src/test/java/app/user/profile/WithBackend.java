package app.user.profile;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.backend.BackendServer;

/** Base of the test classes whose tests share one backend stand-in (on a free port), up from before the first test to after the last. */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }
}
