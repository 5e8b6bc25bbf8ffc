/*
 * Tests the "common" store by writing a value through one AppConfig accessor shape and reading it
 * back through another, then checking the backing preferences file directly. setUp hands
 * AppContext the Robolectric application before each test, and the reads use literal key strings,
 * so they also check what the key getters name.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.user.AppContext;

/** The "common" key-value store behind AppConfig, reached through the call shapes the app uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class AppConfigStoreTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // the store outlives the test: a stored consent would skip the next test's consent dialog
        AppConfig.getCommonStore().remove("has_check_privacy");
    }

    @Test
    public void valuesWrittenThroughOneShapeAreReadThroughTheOthers() {
        AppConfig.instance.put(AppConfig.ConfigValues.instance.getPairNum(), 3);
        AppConfig.getInstance().put(AppConfig.keys.getHasCheckPrivacy(), true, true);
        AppConfig.getCommonStore().put(AppConfig.configValues.getPortraitBg(), "bg.png");

        assertEquals(3, (int) AppConfig.getCommonStore().get("pair_num", 0));
        assertTrue(AppConfig.instance.getBoolean("has_check_privacy", false));
        assertEquals("bg.png", AppConfig.Companion.getString("portrait_bg", ""));
        // Reading the raw "common" preferences file (mode 0 is MODE_PRIVATE) shows the store
        // writes there rather than only to a cache.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("common", 0).contains("pair_num"));
    }

    @Test
    public void removedKeysFallBackToTheDefault() {
        AppConfig.getCommonStore().put("last_delete_record_time", 42L);
        AppConfig.getCommonStore().remove(AppConfig.configValues.getLastDeleteRecordTime());

        // With the key removed, getValue gives the caller's default: 7, not the 42 stored before.
        assertEquals(7L, (long) AppConfig.instance.getValue("last_delete_record_time", 7L));
        assertFalse(AppConfig.getCommonStore().contains("last_delete_record_time"));
    }
}
