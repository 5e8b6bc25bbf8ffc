package com.garnevio.xiangyue.imbizcomponent;

import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static app.user.profile.TestLogins.peerSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.activity.PhotoViewActivity;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.im.dialog.ActionDialog;
import app.im.img.ImgModelVariant;
import com.garnevio.xiangyue.commoncomponent.widget.BaseZoomableImageView;
import com.google.gson.JsonParser;
import app.user.profile.ProfilePresenter;
import app.util.FeatureSwitches;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import app.user.profile.WithLink;

/**
 * A picture in the chat (/im/chat → /im/photoView): the peer's picture, pushed live, shows as the
 * peer's picture row; a tap on it opens the photo viewer on that picture, where a long press offers
 * to save it and the save puts it in the album.
 */
@RunWith(RobolectricTestRunner.class)
// real image decoding: the viewer holds the picture's own bitmap
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatPictureTest extends WithLink {

    @Test
    public void peersPictureShowsOpensInThePhotoViewerAndIsSavedOnLongPress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long a = ProfilePresenter.getInstance().getUid();
        // the splash lets the app's pages open once the start has run
        FeatureSwitches.appStarted = true;
        ImChatActivity page = open(app, Long.parseLong(peer[0])).get();
        ImChatFragment chat = page.fragment;
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);

        String picture = upload(peer);
        peerSends(peer, a, 2, picture, 1);
        waitFor(() -> pictureRow(chat) >= 0);
        int position = pictureRow(chat);
        assertEquals(picture, ((ImgModelVariant) chat.adapter.getItems().get(position)).getImg());

        RecyclerView list = chat.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        assertEquals(picture, photo.getUrl());

        // the long press (once the picture is in) offers to save it; the save puts it in the album
        BaseZoomableImageView view = photo.findViewById(R.id.photo_view);
        waitFor(() -> view.image != null, Duration.ofMillis(20));
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing());
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // "save" is tapped until taken (a tap within 500 ms of the picture's tap counts as that one)
        Dialog save = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            if (save.isShowing()) {
                save.findViewById(R.id.txtAction).performClick();
            }
            return !save.isShowing();
        });
        ShadowContentResolver resolver = shadowOf(photo.getContentResolver());
        waitFor(() -> !resolver.getInsertStatements().isEmpty());
        ContentValues saved = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    /** The peer uploads a picture (a green square) as its device does before sending it; gives its address. */
    private static String upload(String[] peer) throws Exception {
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(20, 160, 90));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/IMAGE_UPLOAD_IM?sufix=png&uid="
                + peer[0] + "&sid=" + peer[1]).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString();
        }
    }

    private static int pictureRow(ImChatFragment chat) {
        for (int i = 0; i < chat.adapter.getItems().size(); i++) {
            if (chat.adapter.getItems().get(i) instanceof ImgModelVariant) {
                return i;
            }
        }
        return -1;
    }
}
