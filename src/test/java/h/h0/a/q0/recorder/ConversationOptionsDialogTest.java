package h.h0.a.q0.recorder;

import static app.user.profile.TestLogins.peerLogin;
import static app.user.profile.TestLogins.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.imbizcomponent.fragment.MsgCenterFragment;
import com.garnevio.xiangyue.imbizcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.user.profile.TestLogins;
import app.ui.dialog.TwoButtonDialog;
import longlink.LongLinkServer;
import app.user.profile.WithLink;

/**
 * A long press on a conversation of the messages tab opens the options sheet (pin / invisible /
 * read all / delete, labelled by the conversation's state); "delete" asks for confirmation and
 * then takes the conversation off the list and off the server's conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationOptionsDialogTest extends WithLink {

    @Test
    public void longPressOpensOptionsAndDeleteRemovesTheConversation() throws Exception {
        link = new LongLinkServer().start(0);
        long me = TestLogins.loginWithIm(link, "13800138381");
        controller = TestLogins.openMain();
        MainActivity main = controller.get();
        Fragment tab = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_message, MsgCenterFragment.class);
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);

        String[] peer = peerLogin("13800138382");
        TestLogins.peerSends(peer, me, 1, "hello there", 7);
        waitInRealTime(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        TestLogins.layOut(list);

        list.getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(options), options instanceof ConversationOptionsDialog);
        assertEquals("置顶对话", ((TextView) options.findViewById(R.id.tv_top)).getText().toString());
        assertEquals("在线对Ta隐身", ((TextView) options.findViewById(R.id.tv_become_invisible)).getText().toString());

        options.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!options.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(confirm), confirm instanceof TwoButtonDialog);
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitInRealTime(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        waitInRealTime(() -> serverConversations(me) == 0);
        assertEquals(0, serverConversations(me));
    }

    private static int serverConversations(long me) {
        try {
            return TestLogins.post("IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION?uid=" + me + "&sid="
                    + app.atom.model.AtomManager.getInstance().getAtom().getSid(), "{}").getAsJsonArray("conversation_list").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
