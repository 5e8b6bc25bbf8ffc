/*
 * One test walks the settings page in the order a user would. It writes a file into the cache
 * folder so the cache row is non-zero, then clears the cache. It opens account management to check
 * the masked phone and the city switch, and finally confirms logout. Each page is reached by
 * waiting for the started intent and building it with Robolectric, so the settings activity stays
 * alive while account management is open and its logout row can still be clicked afterwards. The
 * city switch counts as saved only once both the server flag in UserHandlers and the local
 * AppConfig value are set.
 */
package com.garnevio.xiangyue.checkUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.dialog.DoubleButtonDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.util.AppConfig;
import com.garnevio.xiangyue.R;
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.commoncomponent.widget.SwitchButton;
import stubs.backend.UserHandlers;
import com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity;

/**
 * Settings (/setting/setting): the cache row shows the size of what the app keeps in its cache
 * folders and clearing it empties them; account management (/setting/account_bind) shows the bound
 * phone masked and its city switch, kept by the server; logging out (confirmed) ends the session and opens login.
 */
@RunWith(RobolectricTestRunner.class)
public class GSSettingVMActivityTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the backend started in the test does not carry
        // over into later tests.
        TestLogins.stopBackend();
    }

    @Test
    public void clearsTheCacheAndLogsOut() throws Exception {
        Application app = TestLogins.startBackend();
        TestLogins.loginByPhone("13800138801");
        // The file lives in getCacheDir, one of the folders the cache row measures and clears.
        File cached = new File(app.getCacheDir(), "page-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 * 1024 = 307,200 zero bytes; the content is irrelevant, the size only needs to
            // make the row differ from "0.00B".
            out.write(new byte[300 * 1024]);
        }

        SGJumpService jump = org.koin.java.KoinJavaComponent.get(SGJumpService.class);
        jump.jumpToSetting(app);
        // waitForStart can return null, so the assertNotNull below gives a clear failure before
        // getComponent is dereferenced.
        Intent next = waitForStart(app);
        assertNotNull(next);
        assertEquals(GSSettingVMActivity.class.getName(), next.getComponent().getClassName());
        GSSettingVMActivity settings = Robolectric.buildActivity(GSSettingVMActivity.class, next).setup().get();

        // tv_content is looked up inside the user_2 row, because a page-wide lookup of a shared
        // child id could return another row's label.
        TextView size = settings.findViewById(R.id.user_2).findViewById(R.id.tv_content);
        assertNotEquals("0.00B", size.getText().toString());
        settings.findViewById(R.id.user_2).performClick();
        // the row is refreshed half a second after the folders are emptied
        waitFor(() -> "0.00B".equals(size.getText().toString()), java.time.Duration.ofMillis(100));
        assertEquals("0.00B", size.getText().toString());
        // Checking the file as well as the label means a label reset without any deletion still
        // fails.
        assertFalse(cached.exists());

        // account management: the bound phone, masked
        settings.findViewById(R.id.user_10).performClick();
        Intent bind = waitForStart(app);
        assertNotNull(bind);
        assertEquals(AccountBindingActivity.class.getName(), bind.getComponent().getClassName());
        AccountBindingActivity account = Robolectric.buildActivity(AccountBindingActivity.class, bind).setup().get();
        TextView phone = account.findViewById(R.id.tv_content);
        // For the logged-in number the mask keeps the first five and last two digits with four
        // stars between: 5 + 4 + 2 = 11 characters.
        waitFor(() -> "13800****01".equals(phone.getText().toString()));
        assertEquals("13800****01", phone.getText().toString());
        // its city switch: turned on, the server keeps it and the page opened again shows it on
        SwitchButton city = account.findViewById(R.id.sb_city);
        assertFalse(city.isChecked());
        // After the tap, the width assertion fails with a message if the switch was laid out with
        // no size to receive it.
        TestLogins.tap(city);
        assertTrue("the city switch shows no width to tap", city.getWidth() > 0);
        assertTrue(city.isChecked());
        long uid = ProfilePresenter.getInstance().getUid();
        // Waits first for the server-side flag for this uid and then for the local config value,
        // so both copies are written before the page is rebuilt.
        waitFor(() -> UserHandlers.cityVisible(uid));
        assertTrue(UserHandlers.cityVisible(uid));
        String key = AppConfig.ConfigValues.INSTANCE.getOpenCityVisible();
        waitFor(() -> AppConfig.INSTANCE.getValue(key, false));
        // A second AccountBindingActivity built from the same intent starts with a fresh view, so
        // a checked switch shows that the stored value was read back.
        assertTrue(((SwitchButton) Robolectric.buildActivity(AccountBindingActivity.class, bind).setup().get()
                .findViewById(R.id.sb_city)).isChecked());

        settings.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if the latest dialog is not the logout confirmation.
        DoubleButtonDialog confirm = (DoubleButtonDialog) ShadowDialog.getLatestDialog();
        confirm.getPositiveView().performClick();
        Intent login = waitForStart(app);
        assertNotNull("logout opened nothing", login);
        assertEquals(GSLoginVMActivity.class.getName(), login.getComponent().getClassName());
        // Both effects of the positive button are verified: the login page was started and the
        // session is no longer logged in.
        assertFalse(ProfilePresenter.getInstance().isLogin());
    }
}
