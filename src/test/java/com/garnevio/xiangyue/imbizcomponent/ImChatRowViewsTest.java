package com.garnevio.xiangyue.imbizcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView;
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A sent-picture row of the chat page, built the way ImChatAdapter builds it, with its layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ImChatRowViewsTest {

    @Test
    public void sentPictureRowHoldsThePictureAndTheSendStatus() {
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        ItemMyImgModelView row = ItemMyImgModelView.create(list);

        assertTrue(row.findViewById(R.id.img) instanceof ImageView);
        ImMsgStatusView status = row.findViewById(R.id.statusView);
        assertEquals(View.GONE, status.getErrorView().getVisibility());

        // A failed send shows the error mark the user taps to send again.
        status.setError();
        assertEquals(View.VISIBLE, status.getErrorView().getVisibility());
    }
}
