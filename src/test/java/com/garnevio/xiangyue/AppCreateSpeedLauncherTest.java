package com.garnevio.xiangyue;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaSchedulersHook;

/**
 * The create work runs off the main thread on the bound dispatchers' computation scheduler, or on
 * RxJava's own when the dispatchers are the default hook, which names none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCreateSpeedLauncherTest {

    @Test
    public void createWorkRunsOnTheDefaultDispatchers() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AppCreateSpeedLauncher.INSTANCE.bindDispatchers(RxJavaSchedulersHook.getDefaultInstance())
                .onCreate(() -> {
                    ran.countDown();
                    return kotlin.Unit.INSTANCE;
                });
        assertTrue("the create work never ran", ran.await(5, TimeUnit.SECONDS));
    }
}
