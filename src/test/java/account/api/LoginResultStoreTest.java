package account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;

/**
 * The login result kept through PickleStore (a Base64 file per key under the app's files): a next start, which
 * holds nothing in memory, reads the user back from the file; after a logout the file is gone and the next
 * start has no user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResultStoreTest extends WithBackend {

    @AfterClass
    public static void logOut() {
        ProfilePresenter.getInstance().clear();
    }

    @Test
    public void storedLoginIsReadBackAtTheNextStartUntilLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile user = TestLogins.loginByPhone("13700007777");
        LoginManager manager = LoginManager.getInstance();

        // a next start: nothing in memory, the stored file is read
        manager.mLoginResultStore.loginResult = null;
        assertTrue(manager.isLogin());
        assertEquals(user.uid, manager.getUid());

        ProfilePresenter.getInstance().clear();
        manager.mLoginResultStore.loginResult = null;
        assertFalse(manager.isLogin());
    }
}
