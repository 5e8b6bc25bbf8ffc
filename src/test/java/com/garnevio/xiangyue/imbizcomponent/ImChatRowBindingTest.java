package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.ImChatAdapter;
import com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemModel.text.GroupChatTextModel;
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BaseItemHolder;
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dalmelia.chat.tip.model.ChatFreeTipModel;
import app.user.profile.TestLogins;
import im.model.BaseUserInfo;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Rows the chat adapter builds from the converter's models bind to the holder registered for them:
 * the user's own free-message tip (content type 118) and another member's text in a group chat, under
 * the member's name; a tap on the portrait of a member's text that came without sender info does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ImChatRowBindingTest {

    @Test
    public void ownFreeMessageTipRowShowsItsText() {
        ChatFreeTipModel tip = new ChatFreeTipModel(5L);
        tip.setContent("还剩3条免费消息");
        assertEquals("还剩3条免费消息", text(row(new ImChatAdapter(1), tip)));
    }

    @Test
    public void groupMembersTextRowShowsItsText() {
        GroupChatTextModel text = new GroupChatTextModel(6L);
        text.setText("hello group");
        BaseUserInfo sender = new BaseUserInfo();
        sender.nick = "小红";
        text.setUserMModel(sender);
        View row = row(new ImChatAdapter(2), text);
        assertEquals("hello group", text(row));
        TestLogins.layOut(row);
        assertTrue("the text lies below the sender's name", row.findViewById(R.id.name).getBottom() <= row.findViewById(R.id.tvContent).getTop());
    }

    @Test
    public void tapOnPortraitOfGroupTextWithoutSenderInfoIsIgnored() {
        GroupChatTextModel text = new GroupChatTextModel(7L);
        text.setText("hello group");
        View row = row(new ImChatAdapter(2), text);
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            row.findViewById(R.id.portraitView).performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue("the tap threw: " + errors, errors.isEmpty());
    }

    /** The row the list builds and binds for the model. */
    private static View row(ImChatAdapter adapter, BaseRecyclerModel model) {
        adapter.onNewMessage(Collections.singletonList(model));
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseItemHolder<?, ?> holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The text the row shows. */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvContent)).getText().toString();
    }
}
