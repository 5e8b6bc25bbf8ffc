/*
 * Starts the backend on a free port and points the app's network client and the service-info
 * singleton at its base URL. The test then polls the H5 accessor until the loaded config shows
 * through. Each page URL is expected to be the base followed by its key name. tearDown clears the
 * singleton's fields and stops the backend, so every test initializes it afresh.
 */
package com.garnevio.xiangyue.commoncomponent.service;

import static org.junit.Assert.assertEquals;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.launcher.network.NetworkClients;
import app.serviceinfo.ServiceInfoManager;
import stubs.backend.BackendServer;

/**
 * The app's H5 pages (SGConfig.H5) are URL keys of the service-info config, which ServiceInfoManager
 * loads from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SGConfigH5Test {

    @After
    public void tearDown() {
        // The manager is a process-wide singleton: leave it uninitialized for the next test.
        ServiceInfoManager manager = ServiceInfoManager.getInstance();
        // configProvider is still null when a test fails before initialize, hence the guard.
        if (manager.configProvider != null) {
            manager.configProvider.stop();
        }
        manager.configProvider = null;
        manager.config = null;
        manager.context = null;
        BackendServer.stop();
    }

    @Test
    public void h5PagesComeFromTheServiceInfoConfig() throws Exception {
        BackendServer.start(0);
        String base = BackendServer.baseUrl();
        Application app = RuntimeEnvironment.getApplication();

        NetworkClients.refreshClient(app);
        ServiceInfoManager.getInstance().initialize(app, base);
        ServiceInfoManager.getInstance().applyConfig(base, null);

        String expected = base + "/XIANGYUE_HELP_FEEDBACK";
        // The config arrives asynchronously after applyConfig, so the accessor is polled. The
        // assertEquals after it gives a readable failure if the value never matched.
        waitFor(() -> expected.equals(SGConfig.H5.INSTANCE.gsHelpCenter()));
        assertEquals(expected, SGConfig.H5.INSTANCE.gsHelpCenter());
        // A second key from the same config checks that the whole map was applied, not only the
        // first page.
        assertEquals(base + "/XIANGYUE_H5_ABOUTUS", SGConfig.H5.INSTANCE.getXIANGYUE_H5_ABOUTUS());
    }
}
