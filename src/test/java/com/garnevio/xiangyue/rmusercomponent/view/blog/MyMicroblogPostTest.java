/*
 * Takes one user through a moment's whole life. The path runs from the mine tab to my moments,
 * then through the editor with a text and one album picture, then back to the list for a like and
 * a confirmed delete. Each step is checked both in the UI and against the stored list that stored
 * fetches. Every started activity is captured with waitForStart and built by Robolectric, so the
 * steps depend on this order. The list activity built first stays alive to show the reloaded post.
 * pickAlbumPicture is static and package-private, so other tests in this package can call it.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;
import static app.user.profile.TestLogins.waitForStart;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.SelectorProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import stubs.backend.BackendServer;
import app.user.profile.WithBackend;

/**
 * My moments (Mine tab → /user/my_microblog): empty at first; its publish button opens the editor
 * (/user/microblog_edit), where a text and a picture from the album (uploaded) are published to the
 * stand-in; the list then shows the post; a like reaches the stand-in; delete, once confirmed, removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMicroblogPostTest extends WithBackend {

    /** The user's moments as the stand-in holds them. */
    private static JsonArray stored(UserProfile me) throws Exception {
        // Each call is a fresh XIANGYUE_USER_VIEW_MOMENT request with the user's uid and session,
        // so polls see the backend's current list.
        return TestLogins.post("XIANGYUE_USER_VIEW_MOMENT?uid=" + me.uid + "&sid=" + me.sid, "{}").getAsJsonArray("list");
    }

    @Test
    public void postedMomentIsListedLikedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138704");
        // Permissions are granted on the shadow application before any page runs, so the picture
        // path meets no unanswered runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestLogins.openMain().get();

        Fragment mineTab = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        mineTab.requireView().findViewById(R.id.rl_my_microblog).performClick();
        // Checking the started class before building makes a wrong route fail here, not at a later
        // findViewById.
        Intent mineIntent = waitForStart(app);
        assertEquals(MyMicroblogVMActivity.class.getName(), mineIntent.getComponent().getClassName());
        MyMicroblogVMActivity mine = Robolectric.buildActivity(MyMicroblogVMActivity.class, mineIntent).setup().get();
        // textView may not exist yet while the page loads, so the null check comes first inside
        // the poll before its text is compared.
        waitFor(() -> mine.findViewById(R.id.textView) != null
                && "还没有动态".contentEquals(((TextView) mine.findViewById(R.id.textView)).getText()));

        mine.findViewById(R.id.rl_micblog_public).performClick();
        Intent editIntent = waitForStart(app);
        assertEquals(MicroblogEditVMActivity.class.getName(), editIntent.getComponent().getClassName());
        // The editor is built while mine stays alive, because mine's list is checked again after
        // publishing.
        MicroblogEditVMActivity edit = Robolectric.buildActivity(MicroblogEditVMActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("周末去爬山");

        pickAlbumPicture(app, edit, "hill.png");
        // An entry starting with the backend's files URL shows that the picture was uploaded, not
        // merely picked, before publishing.
        assertTrue(edit.getMStringList().get(0).startsWith(BackendServer.baseUrl() + "/files/"));

        edit.findViewById(R.id.include_tv_right).performClick();
        // The editor finishing marks the publish as done; only after that is the stored list read.
        waitFor(edit::isFinishing, Duration.ofMillis(100));
        JsonArray posts = stored(me);
        assertEquals(1, posts.size());
        JsonObject post = posts.get(0).getAsJsonObject();
        assertEquals("周末去爬山", post.get("content").getAsString());

        // my moments reloads on the publish and shows the post
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Both conditions matter: the size shows the reload arrived, and the view holder shows the
        // row is laid out so its views can be read and clicked.
        waitFor(() -> mine.getList().size() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("周末去爬山", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());

        // a like reaches the stand-in
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_agree).performClick();
        // The lambda cannot throw a checked exception, so a failure in stored is wrapped in an
        // unchecked AssertionError.
        waitFor(() -> {
            try {
                return stored(me).get(0).getAsJsonObject().get("fav").getAsBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // delete asks first, then removes the post at the stand-in and from the list
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        // getLatestDialog returns the dialog the delete click just showed; it is null if none
        // appeared, which the next assert catches.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.tvPositive).performClick();
        // An empty list only shows the adapter side; the stored size below confirms the delete
        // also reached the backend.
        waitFor(() -> mine.getList().isEmpty());
        assertEquals(0, stored(me).size());
    }

    /** The editor's grid add cell opens the chooser, whose album entry opens the picker; one picture is picked and uploaded. */
    static void pickAlbumPicture(Application app, MicroblogEditVMActivity edit, String name) throws Exception {
        RecyclerView pics = edit.findViewById(R.id.rv_blog_pics);
        // The add cell at position 0 needs a view holder before it can be clicked.
        waitFor(() -> pics.findViewHolderForAdapterPosition(0) != null);
        // the picker ignores an open within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no picture chosen yet, position 0 of the grid is the add cell.
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The picker UI is not driven; the test only waits until the picker has registered its
        // result listener.
        chooser.findViewById(R.id.tv_photo).performClick();
        // onResultCallListener is awaited because the test calls it directly with its own result
        // list, as the picker would on a pick.
        waitFor(() -> SelectorProviders.getInstance().getSelectorConfig().onResultCallListener != null, Duration.ofMillis(100));
        File photo = new File(app.getCacheDir(), name);
        // A real 40 by 60 PNG is written to the cache directory, so the path handed back points at
        // an existing image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getAbsolutePath());
        picked.setRealPath(photo.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // A one-item list means exactly one picture is picked; the wait below then expects one
        // entry in the editor's list.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        waitFor(() -> edit.getMStringList().size() == 1, Duration.ofMillis(100));
    }
}
