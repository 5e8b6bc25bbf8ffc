package com.opensource.svgaplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The SVGA stand-in reads a file's view box, fps and frames and plays that many frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SVGAStandInTest {

    /** A 2.x file: zlib-packed MovieEntity {1: version, 2: MovieParams {1: w, 2: h, 3: fps, 4: frames}}. */
    private static byte[] version2(float width, float height, int fps, int frames) {
        ByteBuffer params = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        params.put((byte) 0x0d).putFloat(width).put((byte) 0x15).putFloat(height)
                .put((byte) 0x18).put((byte) fps).put((byte) 0x20).put((byte) frames);
        int paramsLength = params.position();
        ByteArrayOutputStream movie = new ByteArrayOutputStream();
        movie.write(0x0a);
        movie.write(5);
        movie.write("2.0.0".getBytes(StandardCharsets.US_ASCII), 0, 5);
        movie.write(0x12);
        movie.write(paramsLength);
        movie.write(params.array(), 0, paramsLength);
        Deflater deflater = new Deflater();
        deflater.setInput(movie.toByteArray());
        deflater.finish();
        byte[] out = new byte[256];
        int n = deflater.deflate(out);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    @Test
    public void parsesVersion2AndVersion1Files() throws Exception {
        SVGAVideoEntity v2 = SVGAParser.parse(version2(750f, 1334f, 30, 45));
        assertEquals(750.0, v2.getWidth(), 0.01);
        assertEquals(1334.0, v2.getHeight(), 0.01);
        assertEquals(30, v2.getFPS());
        assertEquals(45, v2.getFrames());

        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":300,\"height\":200},\"fps\":20,\"frames\":12}}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        SVGAVideoEntity v1 = SVGAParser.parse(zipBytes.toByteArray());
        assertEquals(300.0, v1.getWidth(), 0.01);
        assertEquals(20, v1.getFPS());
        assertEquals(12, v1.getFrames());
    }

    @Test
    public void imageViewStepsEveryFrameThenFinishes() throws Exception {
        SVGAImageView view = new SVGAImageView(RuntimeEnvironment.getApplication());
        view.setLoops(1);
        final List<Integer> steps = new ArrayList<>();
        final int[] finished = {0};
        view.setCallback(new SVGACallback() {
            public void onPause() { }
            public void onFinished() { finished[0]++; }
            public void onRepeat() { }
            public void onStep(int frame, double percentage) { steps.add(frame); }
        });
        view.setImageDrawable(new SVGADrawable(SVGAParser.parse(version2(100f, 100f, 10, 5))));
        view.startAnimation();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(5, steps.size());
        assertEquals(Integer.valueOf(4), steps.get(4));
        assertEquals(1, finished[0]);
        assertFalse(view.isAnimating());
    }
}
