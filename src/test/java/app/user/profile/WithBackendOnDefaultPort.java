package app.user.profile;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.backend.BackendServer;

/** As WithBackend, the stand-in on its default port: the one the app's own start reads its config from. */
public abstract class WithBackendOnDefaultPort {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }
}
