/*
 * Checks that a sink error partway through writing a file's bytes propagates out of
 * ProgressRequestBody.writeTo instead of the body completing as if it were fully written.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Writing an upload's file to the request.
 */
public class ProgressRequestBodyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aWriteThatFailsPartwayFailsTheBody() throws Exception {
        File file = folder.newFile("voice.mp3");
        // 8192 bytes is twice the 4096 the sink accepts, so the failure is sure to hit before the
        // whole file is written.
        Files.write(file.toPath(), new byte[8192]);
        ProgressRequestBody body = new ProgressRequestBody(1, null, file, null);
        long[] written = {0};
        ForwardingSink network = new ForwardingSink(Okio.blackhole()) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Once at least 4096 bytes have passed, the next write throws; the exact point
                // depends on the chunk sizes writeTo uses, hence the >= test.
                if (written[0] >= 4096) {
                    throw new IOException("connection reset");
                }
                written[0] += byteCount;
                super.write(source, byteCount);
            }
        };
        try {
            body.writeTo(Okio.buffer(network));
            // Reached only if writeTo returned normally, so the message records how many bytes got
            // through.
            fail("the body was cut short at " + written[0] + " bytes and reported written");
        } catch (IOException e) {
            assertEquals("connection reset", e.getMessage());
        }
    }
}
