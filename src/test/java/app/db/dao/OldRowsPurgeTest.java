/*
 * Seeds the app database with two played-voice records and two first-chat marks, one of each just
 * past its age limit and one just inside it, then opens the main screen and polls until the older
 * pair is gone. The login has to come first because the chat marks are stored under the logged-in
 * user's uid. logOut clears the profile afterwards so the login does not carry into the next test.
 */
package app.db.dao;

import static app.user.profile.TestLogins.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;

/**
 * Main's start purges the app database's old rows: played-voice records older than 30 days and
 * first-chat marks older than a day go, newer ones stay.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRowsPurgeTest extends WithBackend {

    @After
    public void logOut() {
        // getInstance returns a shared presenter, so clearing it after each test keeps this login
        // from leaking into later ones.
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void mainPurgesOldRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = String.valueOf(TestLogins.loginStarted(app, "13800138931").uid);
        long now = System.currentTimeMillis();
        RomanAppDatabase db = RomanAppDatabase.getInstance();
        // 31 days back is 31 × 24 × 3600 × 1000 = 2,678,400,000 ms, past the 30-day limit. The L
        // keeps the product in long arithmetic, because the same product in int would overflow.
        db.getAudioRecordDao().insert(AppDaosTest.record("old", now - 31L * 24 * 3600 * 1000));
        db.getAudioRecordDao().insert(AppDaosTest.record("new", now - 29L * 24 * 3600 * 1000));
        // Chat marks hold their time as a string of milliseconds. 25 hours back is older than a
        // day, while the next mark at 23 hours is not.
        db.getOnlineChatDao().insert(AppDaosTest.chat("7", String.valueOf(now - 25L * 3600 * 1000), me));
        db.getOnlineChatDao().insert(AppDaosTest.chat("8", String.valueOf(now - 23L * 3600 * 1000), me));

        TestLogins.openMain();

        // The purge may finish after openMain returns, so the test polls until both old rows are
        // gone rather than checking once.
        waitFor(() -> db.getAudioRecordDao().findByMessageId("old") == null
                && db.getOnlineChatDao().findByUid("7", me) == null);
        assertNotNull(db.getAudioRecordDao().findByMessageId("new"));
        // Only the 23-hour mark should remain for this owner, so a count of one also shows that
        // the newer mark survived.
        assertEquals(1, db.getOnlineChatDao().findAllByOwner(me).size());
    }
}
