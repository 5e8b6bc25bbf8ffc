/*
 * Seeds nine other users, each with a portrait of its own colour, then builds the login page with
 * no local session. The test waits for the avatar view to hold an SVGA drawable and checks that
 * the drawable has nine dynamic images, including touxiang09. It then measures the online count's
 * figure span at the span's own text size and checks that the glyph's top stays inside the view.
 * Native graphics mode makes the text bounds real measurements.
 */
package com.garnevio.xiangyue.gslogincomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.waitFor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

import com.garnevio.xiangyue.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.span.ThrottledClickSpan;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import app.user.profile.WithBackend;

/**
 * The login page's head shows nine of the users' portraits in its avatar animation
 * (login_avatar_anim.svga, the layers touxiang01…09) over the count of users online.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginOnlineAvatarsTest extends WithBackend {

    @After
    public void stopKoin() {
        // Stopping Koin lets the next test's app start set it up again.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void loginPageShowsNineUsersPortraits() throws Exception {
        TestLogins.pointAtBackend(RuntimeEnvironment.getApplication());
        ProfilePresenter.getInstance().clear();
        // The phones run 13800138960 to 13800138968, and the red channel steps by 20, from 0 to
        // 160, so no two portraits are alike.
        for (int i = 0; i < 9; i++) {
            String[] user = TestLogins.peerLogin("1380013896" + i);
            String session = "uid=" + user[0] + "&sid=" + user[1];
            TestLogins.uploadPortrait(session, Color.rgb(20 * i, 120, 200), 32);
        }

        GSLoginVMActivity page = Robolectric.buildActivity(GSLoginVMActivity.class).setup().get();
        SVGAImageView avatars = page.findViewById(R.id.svga_iv_avatar);
        waitFor(() -> avatars.getDrawable() instanceof SVGADrawable, Duration.ofMillis(20));
        Drawable shown = avatars.getDrawable();
        assertTrue(shown instanceof SVGADrawable);
        // One dynamic image per seeded user.
        assertEquals(9, ((SVGADrawable) shown).getDynamicItem().getDynamicImage().size());
        assertTrue(((SVGADrawable) shown).getDynamicItem().getDynamicImage().containsKey("touxiang09"));

        // under them the count of users online: its figure, drawn larger than the line, shows whole (not cut off at the top)
        TextView online = page.findViewById(R.id.tv_online_des);
        Spanned count = (Spanned) online.getText();
        ThrottledClickSpan figure = count.getSpans(0, count.length(), ThrottledClickSpan.class)[0];
        // A copy, so that setting the span's size leaves the view's own paint unchanged.
        Paint paint = new Paint(online.getPaint());
        paint.setTextSize(figure.textSize);
        Rect glyph = new Rect();
        // Only the span's characters are measured; glyph.top is negative, since it is measured
        // upward from the baseline.
        paint.getTextBounds(count.toString(), count.getSpanStart(figure), count.getSpanEnd(figure), glyph);
        // For example, with top padding 0, first baseline 40 and glyph.top -45, the sum is -5, so
        // the figure would be cut off and the test fails.
        assertTrue("figure cut off", online.getTotalPaddingTop() + online.getLayout().getLineBaseline(0) + glyph.top >= 0);
    }
}
