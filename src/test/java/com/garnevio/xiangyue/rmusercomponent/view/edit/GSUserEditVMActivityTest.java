/*
 * Exercises the profile editor reached through the real Mine tab. Each test seeds its own phone's
 * account with nick Bo through a side session, logs the app in, and opens GSUserEditVMActivity by
 * clicking user_tv_edit and building the captured intent. Results from child pages (the nick page
 * and the photo preview) are handed back with receiveResult. What the editor saved is checked in
 * two ways: by posting USER_PROFILE_GET with the side session, and by opening the editor a second
 * time. Each test uses a different phone number, so no account carries data from another test.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;
import com.garnevio.xiangyue.rmusercomponent.view.homepage.GSPhotoListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import stubs.backend.BackendServer;

/**
 * Edit profile (/user/edit_userinfo_page) from the Mine tab's edit row: the page shows the user's
 * profile from the stand-in, keeps the declaration within 40 characters, takes a new nick from the
 * nick page, saves at the stand-in on "complete"; opened again, it shows the saved values. The
 * pickers' fields (birthday, height, income, education, job, emotion, city) are saved and shown
 * again; an album photo is picked, uploaded and saved, then deleted in its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserEditVMActivityTest extends WithBackend {

    /** Each test starts the app again (its Koin too) and logs in its own user. */
    @After
    public void logOut() throws Exception {
        TestLogins.logOutAfterPicker();
    }

    @Test
    public void editsNickAndDeclarationAndReadsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] before = logInAsBo(app, "13800138621");
        MainActivity main = TestLogins.openMain().get();

        GSUserEditVMActivity edit = openEditorFromMineTab(app, main);
        TextView nick = edit.findViewById(R.id.user_nick).findViewById(R.id.tv_content);
        // The nick row's tv_content fills in only once the profile arrives from the backend, so
        // the test waits for Bo before reading it.
        waitFor(() -> "Bo".contentEquals(nick.getText()));
        assertEquals("Bo", nick.getText().toString());

        EditText declaration = edit.findViewById(R.id.et_jiaoyouxuanyan_content);
        declaration.setText("爱旅行");
        // This text is 41 characters long: 一二三四五六七八九十 four times is 40, plus 多. The field must
        // refuse the whole change and keep the earlier 爱旅行, rather than cut the text down to 40.
        declaration.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        assertEquals("over 40 characters the text goes back", "爱旅行", declaration.getText().toString());
        declaration.setText("爱旅行的程序员");
        // The counter shows length/40: 爱旅行的程序员 has 7 characters, giving 7/40.
        assertEquals("7/40", ((TextView) edit.findViewById(R.id.tv_max_count)).getText().toString());

        edit.findViewById(R.id.user_nick).performClick();
        Intent nickIntent = waitForStart(app);
        assertEquals(GSUserNameEditVMActivity.class.getName(), nickIntent.getComponent().getClassName());
        // The nick page is built from the intent the editor started. Its confirm sets RESULT_OK
        // and a result intent, which the test then delivers to the editor, matched by that same
        // intent.
        GSUserNameEditVMActivity nickPage = Robolectric.buildActivity(GSUserNameEditVMActivity.class, nickIntent).setup().get();
        ((EditText) nickPage.findViewById(R.id.et_nick)).setText("Bobo");
        nickPage.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nickPage).getResultCode());
        shadowOf(edit).receiveResult(nickIntent, Activity.RESULT_OK, shadowOf(nickPage).getResultIntent());
        // The new nick shows in the row as soon as the result arrives, before anything is saved.
        assertEquals("Bobo", nick.getText().toString());

        edit.findViewById(R.id.tv_complete).performClick();
        waitFor(edit::isFinishing);
        assertTrue("the page closes once the stand-in stored the profile", edit.isFinishing());

        // A fresh editor loads the profile from the backend again, so both the nick and the
        // declaration must come back as saved.
        GSUserEditVMActivity again = openEditorFromMineTab(app, main);
        TextView savedNick = again.findViewById(R.id.user_nick).findViewById(R.id.tv_content);
        EditText savedDeclaration = again.findViewById(R.id.et_jiaoyouxuanyan_content);
        waitFor(() -> "Bobo".contentEquals(savedNick.getText()));
        assertEquals("Bobo", savedNick.getText().toString());
        assertEquals("爱旅行的程序员", savedDeclaration.getText().toString());
    }

    @Test
    public void pickedFieldsAreSavedAndShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] before = logInAsBo(app, "13800138622");
        MainActivity main = TestLogins.openMain().get();

        GSUserEditVMActivity edit = openEditorFromMineTab(app, main);
        // The test waits for Bo so the profile has loaded before any picker opens; otherwise a
        // late load could overwrite the picked values.
        waitFor(() -> "Bo".contentEquals(((TextView) edit.findViewById(R.id.user_nick).findViewById(R.id.tv_content)).getText()));
        // each row opens its picker; its confirm takes the picker's selection (the first entry, the
        // default birthday, the first province)
        int[] rows = {R.id.user_age, R.id.user_shengao, R.id.user_yueshouru, R.id.user_xueli, R.id.user_work, R.id.user_emotion, R.id.user_location};
        // Rows are handled one at a time in array order, and each dialog is confirmed before the
        // next row is clicked. Idling the main looper lets the dialog show, so getLatestDialog
        // returns it.
        for (int row : rows) {
            edit.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The birthday picker (user_age) has no tv_finish, so its confirm is found by the text
            // of R.string.dialog_confirm; every other picker confirms through tv_finish.
            View confirm = row == R.id.user_age ? viewWithText(picker, edit.getString(R.string.dialog_confirm)) : picker.findViewById(R.id.tv_finish);
            confirm.performClick();
        }
        edit.findViewById(R.id.tv_complete).performClick();
        waitFor(edit::isFinishing);

        JsonObject stored = TestLogins.post("USER_PROFILE_GET?uid=" + before[0] + "&sid=" + before[1], "{}");
        // Birthday is checked only for the yyyy-MM-dd shape, so any default date passes.
        assertTrue(stored.get("birthday").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("150cm", stored.get("stature").getAsString());
        assertEquals("5000以下", stored.get("salary").getAsString());
        assertEquals("高中及以下", stored.get("education").getAsString());
        assertEquals("学生", stored.get("job").getAsString());
        // Emotion is stored as the integer 1, and the editor shows it as 单身 (see the user_emotion
        // check below).
        assertEquals(1, stored.get("marriage").getAsInt());
        assertEquals("北京市", stored.get("position").getAsString());

        GSUserEditVMActivity again = openEditorFromMineTab(app, main);
        // The test waits on the location row as a sign that the reloaded profile has been bound,
        // and only then reads the other rows.
        waitFor(() -> "北京市".contentEquals(rowText(again, R.id.user_location)));
        assertEquals(stored.get("birthday").getAsString(), rowText(again, R.id.user_age));
        assertEquals("150cm", rowText(again, R.id.user_shengao));
        assertEquals("5000以下", rowText(again, R.id.user_yueshouru));
        assertEquals("高中及以下", rowText(again, R.id.user_xueli));
        assertEquals("学生", rowText(again, R.id.user_work));
        assertEquals("单身", rowText(again, R.id.user_emotion));
    }

    @Test
    public void albumPhotoIsUploadedSavedAndDeletedInPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] before = logInAsBo(app, "13800138623");
        // READ_MEDIA_IMAGES covers newer API levels and the two storage permissions cover older
        // ones, so the picker's check passes on whichever level the test runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestLogins.openMain().get();

        GSUserEditVMActivity edit = openEditorFromMineTab(app, main);
        RecyclerView album = edit.findViewById(R.id.rv_my_album);
        waitFor(() -> album.findViewHolderForAdapterPosition(0) != null);
        // the picker ignores an open within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the first album cell opens a dialog; its tv_photo entry starts the picker whose
        // listener is awaited next.
        album.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        waitFor(() -> SelectorProviders.getInstance().getSelectorConfig().onResultCallListener != null, Duration.ofMillis(100));
        File photo = new File(app.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getAbsolutePath());
        picked.setRealPath(photo.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        // getMStringList holds the uploaded photo URLs. Size 1 means the picked file has been
        // uploaded and its backend URL added.
        waitFor(() -> edit.getMStringList().size() == 1, Duration.ofMillis(100));
        String url = edit.getMStringList().get(0);
        assertTrue(url, url.startsWith(BackendServer.baseUrl() + "/files/"));
        assertEquals("the grid shows the photo and the add cell", 2, album.getAdapter().getItemCount());

        edit.findViewById(R.id.tv_complete).performClick();
        waitFor(edit::isFinishing);
        // After the save, the profile's photo array must hold exactly that URL.
        JsonArray photos = TestLogins.post("USER_PROFILE_GET?uid=" + before[0] + "&sid=" + before[1], "{}").getAsJsonArray("photo");
        assertEquals(1, photos.size());
        assertEquals(url, photos.get(0).getAsString());

        // the photo's preview deletes it; the save takes it off the profile
        GSUserEditVMActivity again = openEditorFromMineTab(app, main);
        RecyclerView savedAlbum = again.findViewById(R.id.rv_my_album);
        // Both the reloaded URL list and a bound first cell are needed before the cell can be
        // tapped to open the preview.
        waitFor(() -> again.getMStringList().size() == 1 && savedAlbum.findViewHolderForAdapterPosition(0) != null);
        savedAlbum.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = waitForStart(app, GSPhotoListActivity.class);
        GSPhotoListActivity viewer = Robolectric.buildActivity(GSPhotoListActivity.class, preview).setup().get();
        // The preview's tv_right deletes the photo and returns its URL in the "url" extra. Passing
        // that result to the editor removes the URL from getMStringList, and the next save stores
        // an empty photo array.
        viewer.findViewById(R.id.tv_right).performClick();
        assertEquals(url, shadowOf(viewer).getResultIntent().getStringExtra("url"));
        shadowOf(again).receiveResult(preview, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertTrue(again.getMStringList().isEmpty());
        again.findViewById(R.id.tv_complete).performClick();
        waitFor(again::isFinishing);
        JsonArray left = TestLogins.post("USER_PROFILE_GET?uid=" + before[0] + "&sid=" + before[1], "{}").getAsJsonArray("photo");
        assertEquals(0, left.size());
    }

    /**
     * Reads the tv_content text inside the row with the given id; the picker rows on the editor
     * show their values there.
     */
    private static String rowText(Activity page, int row) {
        return ((TextView) page.findViewById(row).findViewById(R.id.tv_content)).getText().toString();
    }

    /** The first view under root showing the text. */
    private static View viewWithText(View root, String text) {
        // Searches depth-first, checking each view before its children, and returns the first
        // TextView whose text equals the given string. contentEquals compares the characters, so
        // styled text still matches. It returns null when no view matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in the phone's account, named Bo at the stand-in first; gives its uid and session. */
    private static String[] logInAsBo(Application app, String phone) throws Exception {
        // The app is pointed at the backend before the side login. The nick Bo with gender 1 is
        // stored before the app's own login, so the editor's first load already sees Bo. The side
        // session's uid and sid are returned for later profile reads.
        TestLogins.pointAtBackend(app);
        String[] before = TestLogins.peerLogin(phone);
        TestLogins.post("XIANGYUE_USER_NICK?uid=" + before[0] + "&sid=" + before[1] + "&nick=Bo&gender=1", "{}");
        TestLogins.loginByPhone(phone);
        return before;
    }

    /** The Mine tab's edit row (user_tv_edit) and the page it opens through ARouter. */
    private static GSUserEditVMActivity openEditorFromMineTab(Application app, MainActivity main) throws InterruptedException {
        // The tab id comes from the app module's R, while the edit row's id comes from this
        // module's R. The Mine fragment must exist before its view can be searched.
        Fragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        assertNotNull(mine);
        View editRow = mine.requireView().findViewById(R.id.user_tv_edit);
        editRow.performClick();
        // Only an intent for GSUserEditVMActivity counts. The activity is built from that intent
        // and set up, so its profile load starts at once.
        Intent next = waitForStart(app, GSUserEditVMActivity.class);
        ActivityController<GSUserEditVMActivity> page = Robolectric.buildActivity(GSUserEditVMActivity.class, next);
        return page.setup().get();
    }
}
