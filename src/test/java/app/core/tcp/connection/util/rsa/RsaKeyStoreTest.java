/*
 * Builds the key store on the Robolectric application and encrypts a 1024-byte zero buffer,
 * expecting a RuntimeException with the store's fixed message instead of any output.
 */
package app.core.tcp.connection.util.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Encryption with the stored public key of the TCP ping handshake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RsaKeyStoreTest {

    @Test
    public void dataLongerThanTheKeyTakesIsRefusedWithAnError() {
        RsaKeyStore store = new RsaKeyStore(RuntimeEnvironment.getApplication());
        try {
            // 1024 bytes is more than the stored key can take, so encrypt must throw. Any return,
            // null or an array, fails the test and reports the length.
            byte[] encrypted = store.encrypt(new byte[1024]);
            fail("encrypted to " + (encrypted == null ? null : encrypted.length + " bytes"));
        } catch (RuntimeException e) {
            assertEquals("RSA 问题", e.getMessage());
        }
    }
}
