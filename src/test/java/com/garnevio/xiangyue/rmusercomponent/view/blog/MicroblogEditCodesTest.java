package com.garnevio.xiangyue.rmusercomponent.view.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneVMActivity;
import com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneViewModel;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.ui.dialog.TipsDialog;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;
import stubs.backend.UserHandlers;

/**
 * The moment editor's answers from the server: 30005 (the phone the app holds as bound was unbound
 * at the server, from another device) shows the server's message and opens the bind-phone page;
 * 31003 (the area asks for certification, the user has none) asks to certify and, confirmed, opens
 * the certification list. Neither post is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroblogEditCodesTest extends WithBackend {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test starts the app again (its Koin too) and logs in its own user. */
    @After
    public void logOut() throws Exception {
        TestLogins.logOutAfterPicker();
    }

    /** Opens the editor from the moments tab and fills in a text and one album picture. */
    private MicroblogEditVMActivity editorWithPost() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestLogins.openMain().get();
        MicroblogHomeFragment home = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_moment, MicroblogHomeFragment.class);
        home.requireView().findViewById(R.id.tv_goto_public_micblog).performClick();
        MicroblogEditVMActivity edit = TestLogins.openNext(app, MicroblogEditVMActivity.class).get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("傍晚的江边");
        MyMicroblogPostTest.pickAlbumPicture(app, edit, "river.png");
        return edit;
    }

    private static int storedPosts(UserProfile me) throws Exception {
        return TestLogins.post("XIANGYUE_USER_VIEW_MOMENT?uid=" + me.uid + "&sid=" + me.sid, "{}").getAsJsonArray("list").size();
    }

    @Test
    public void phoneUnboundElsewhereLeadsToTheBindPage() throws Exception {
        // the bind page is opened after the one-tap SDK's phone lookup, set up at the start
        TestLogins.startSdk(app);
        TestLogins.pointAtBackend(app);
        TestLogins.loginByEmail("jiang@example.org");
        UserProfile me = ProfilePresenter.getInstance().getUser();
        GSBindPhoneViewModel bind = new GSBindPhoneViewModel();
        bind.getCode("13800138831");
        waitFor(() -> Boolean.TRUE.equals(bind.getCodeLiveData().getValue()));
        bind.bindPhone("13800138831", UserHandlers.lastCode("13800138831"));
        waitFor(() -> ProfilePresenter.getInstance().isPhoneBound());
        // another device of the same account unbinds the phone
        TestLogins.post("ACCOUNT_UNBIND?uid=" + me.uid + "&sid=" + me.sid, "{\"plat\":\"phone\"}");

        MicroblogEditVMActivity edit = editorWithPost();
        edit.findViewById(R.id.include_tv_right).performClick();
        TestLogins.waitForStart(app, GSBindPhoneVMActivity.class);
        assertEquals("请先绑定手机号", TestLogins.latestToastText());
        assertEquals(0, storedPosts(me));
    }

    @Test
    public void uncertifiedUserWhereCertIsNeededIsAskedToCertify() throws Exception {
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138832");
        MicroblogEditVMActivity edit = editorWithPost();
        UserHandlers.needCert = true;
        try {
            edit.findViewById(R.id.include_tv_right).performClick();
            waitFor(() -> TestLogins.shownDialog(TipsDialog.class) != null);
        } finally {
            UserHandlers.needCert = false;
        }
        Dialog ask = TestLogins.shownDialog(TipsDialog.class);
        assertEquals("发布动态请先完成用户认证", ((TextView) ask.findViewById(R.id.tvContent)).getText().toString());
        ask.findViewById(R.id.tvPositive).performClick();
        TestLogins.waitForStart(app, ActivityAuthentication.class);
        assertEquals(0, storedPosts(me));
        assertTrue(me.uid > 0);
    }
}
