/*
 * Initialises EnvironmentFacade from the application and switches it to QA. It then checks that
 * the current environment and the manifest default are reported separately.
 */
package app.env;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tech.fenmeria.obmemex.environment.IKEnvironment;

/**
 * After a switch, the facade gives the environment in use and, apart from it, the manifest's
 * default one (production).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentFacadeTest {

    @Test
    public void defaultEnvironmentStaysAfterASwitch() {
        EnvironmentFacade.init(RuntimeEnvironment.getApplication());
        EnvironmentFacade.setEnvironment(IKEnvironment.QA);
        try {
            assertEquals(IKEnvironment.Production, EnvironmentFacade.getDefaultEnvironment());
            assertEquals(IKEnvironment.QA, EnvironmentFacade.getEnvironment());
        } finally {
            // Restoring Production in finally keeps the QA switch from leaking into later tests,
            // whether or not the assertions pass.
            EnvironmentFacade.setEnvironment(IKEnvironment.Production);
        }
    }
}
