package com.garnevio.xiangyue.imbizcomponent;

import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.logInWithPeer;
import static com.garnevio.xiangyue.imbizcomponent.ImChatActivityTest.open;
import static app.user.profile.TestLogins.peerSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.imbizcomponent.activity.PhotoViewActivity;
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.img.ImgModelVariant;
import app.user.profile.ProfilePresenter;
import longlink.LongLinkServer;
import stubs.backend.BackendServer;
import app.user.profile.WithLink;

/**
 * A picture in the chat (/im/chat → /im/photoView): the peer's picture, pushed live, shows as the
 * peer's picture row; a tap on it opens the photo viewer on that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatPictureTest extends WithLink {

    @Test
    public void peersPictureShowsAndOpensInThePhotoViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LongLinkServer().start(0);
        String[] peer = logInWithPeer(app, link);
        long a = ProfilePresenter.getInstance().getUid();
        ImChatActivity page = open(app, Long.parseLong(peer[0])).get();
        ImChatFragment chat = page.fragment;
        waitFor(() -> ImChatFragment.viewModelOf(chat).getMessageList().getValue() != null);

        String picture = BackendServer.baseUrl() + "/pictures/sea.png";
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
