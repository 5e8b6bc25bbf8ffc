package com.garnevio.xiangyue.rmusercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garnevio.xiangyue.MainActivity;
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView;
import com.garnevio.xiangyue.rmusercomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.user.profile.TestLogins;
import app.user.profile.WithBackend;
import app.user.profile.model.UserProfile;

/**
 * ImageLoadUtils on the Mine tab: the user's portrait, a picture uploaded to the backend stand-in,
 * is fetched from the url the stand-in handed out and decoded by Glide into the tab's portrait view
 * (in place of the placeholder shape).
 */
@RunWith(RobolectricTestRunner.class)
// real image decoding: the view must end with the picture's own pixels
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePortraitLoadTest extends WithBackend {

    @Test
    public void mineTabShowsTheUploadedPortrait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        UserProfile me = TestLogins.loginByPhone("13800138931");
        TestLogins.uploadPortrait("uid=" + me.uid + "&sid=" + me.sid, Color.rgb(20, 160, 90), 64);

        MainActivity main = TestLogins.openMain().get();
        Fragment mine = TestLogins.openTab(main, com.garnevio.xiangyue.R.id.tab_mine, GSUserVMFragment.class);
        ImageView portrait = ((PortraitView) mine.requireView().findViewById(R.id.portraitView)).getPortrait();
        waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable, Duration.ofMillis(20));

        Bitmap shown = ((BitmapDrawable) portrait.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
        assertEquals(Color.rgb(20, 160, 90), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
