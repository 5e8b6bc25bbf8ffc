package com.garnevio.xiangyue.rmusercomponent.view.chat.view.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.commoncomponent.service.SGJumpService;
import com.garnevio.xiangyue.rmusercomponent.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.user.profile.TestLogins;
import app.user.profile.model.UserProfile;
import app.user.profile.WithBackend;

/**
 * Greeting pictures (/user/chat/pic, opened through SGJumpService.jumpToChatPic): the page starts
 * empty; a picture the page's upload source sends (what the album or camera hands it) is uploaded to
 * the stand-in, submitted as a greeting picture and listed from the reloaded list.
 */
@RunWith(RobolectricTestRunner.class)
public class GSUserChatPictureActivityTest extends WithBackend {

    @Test
    public void uploadedPictureIsSubmittedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserProfile me = TestLogins.loginStarted(app, "13800138401");

        ((SGJumpService) KoinJavaComponent.get(SGJumpService.class)).jumpToChatPic();
        GSUserChatPictureActivity page = TestLogins.openNext(app, GSUserChatPictureActivity.class).get();
        waitFor(() -> page.findViewById(R.id.emptyView) != null
                && page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView).getVisibility());

        File picture = new File(app.getCacheDir(), "greeting.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        page.getImageUploadDataSource().uploadImage(picture.getAbsolutePath());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> page.findViewById(R.id.emptyView).getVisibility() == View.GONE);
        assertEquals(1, page.getPiclist().size());
        JsonArray stored = TestLogins.post("XIANGYUE_PICTURE_LIST?uid=" + me.uid + "&sid=" + me.sid, "{}").getAsJsonArray("picList");
        assertEquals(1, stored.size());
        assertFalse(stored.get(0).getAsJsonObject().get("url").getAsString().isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());

        // the title row's back control shows where a finger can tap it, and closes the page
        TestLogins.tap(page.findViewById(R.id.include_iv_back));
        assertTrue(page.isFinishing());
    }
}
