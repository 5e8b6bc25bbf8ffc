/*
 * Shows the poster with ShowPosterDialog.Companion.show on a bare FragmentActivity and checks
 * three things in order. First, the QR image decodes back to the share URL with ZXing. Second, a
 * second show call while the first poster is open returns a dialog that is not showing. Third,
 * saving with storage permissions granted inserts one PNG into MediaStore and dismisses the
 * poster. The companion's isShowing is checked last, so the one-at-a-time state must be cleared
 * when the poster closes.
 */
package com.garnevio.xiangyue.commoncomponent.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Collections;
import java.util.List;

import app.user.profile.TestLogins;

import com.garnevio.xiangyue.commoncomponent.R;

/**
 * The share poster the web page's share panel opens: its QR code carries the share URL; only one
 * poster shows at a time; with storage granted, "save" puts the poster into the album and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPosterDialogTest {

    @Test
    public void posterCarriesTheUrlAndIsSavedToTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The URL is only encoded into the QR image; nothing is fetched from it.
        String url = "http://127.0.0.1:18080/invite?code=7";

        ShowPosterDialog poster = ShowPosterDialog.Companion.show(activity, url);
        assertTrue(poster.isShowing());
        ImageView qr = poster.findViewById(R.id.iv_content_qr);
        // The QR drawable is set some time after show returns, so it is polled.
        waitFor(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills width × height ARGB ints row by row, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String decoded = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(url, decoded);
        // Idling lets layout finish, so drawnAt returns real positions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the save button lies on the QR code",
                TestLogins.drawnAt(qr).bottom <= TestLogins.drawnAt(poster.findViewById(R.id.tv_save_poster)).top);

        // A second show while the first poster is open gives back a dialog that is not showing, so
        // only one poster is ever on screen.
        assertFalse(ShowPosterDialog.Companion.show(activity, url).isShowing());

        // Both storage permissions are granted before the click, so saving goes straight to the
        // album insert.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver album = shadowOf(app.getContentResolver());
        poster.findViewById(R.id.tv_save_poster).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowContentResolver.InsertStatement> inserts = album.getInsertStatements();
        // Exactly one insert, into the external images collection.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        // Only the "poster_" prefix is checked, because the rest of the display name varies.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("poster_"));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A successful save also closes the poster.
        assertFalse(poster.isShowing());
        assertFalse(ShowPosterDialog.Companion.isShowing());
    }
}
