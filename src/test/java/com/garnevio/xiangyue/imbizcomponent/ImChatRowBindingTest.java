package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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

import java.util.Collections;

import app.dalmelia.chat.tip.model.ChatFreeTipModel;

/**
 * Rows the chat adapter builds from the converter's models bind to the holder registered for them:
 * the user's own free-message tip (content type 118) and another member's text in a group chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ImChatRowBindingTest {

    @Test
    public void ownFreeMessageTipRowShowsItsText() {
        ChatFreeTipModel tip = new ChatFreeTipModel(5L);
        tip.setContent("还剩3条免费消息");
        assertEquals("还剩3条免费消息", bind(new ImChatAdapter(1), tip));
    }

    @Test
    public void groupMembersTextRowShowsItsText() {
        GroupChatTextModel text = new GroupChatTextModel(6L);
        text.setText("hello group");
        assertEquals("hello group", bind(new ImChatAdapter(2), text));
    }

    /** Builds the row for the model as the list does and returns the text it shows. */
    private static String bind(ImChatAdapter adapter, BaseRecyclerModel model) {
        adapter.onNewMessage(Collections.singletonList(model));
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseItemHolder<?, ?> holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tvContent)).getText().toString();
    }
}
