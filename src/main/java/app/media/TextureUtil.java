/*
 * Queries the GL maximum texture size once and caches it, and rounds a size up to a power of two.
 */
package app.media;

import android.opengl.GLES10;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TextureUtil {
    public static int maxTextureSize = 0;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int getMaxTextureSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8455, new Class[0],
                Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        // Only a positive value is cached; without a current GL context on the calling thread the
        // query leaves 0, so it runs again on the next call.
        if (maxTextureSize > 0) return maxTextureSize;

        int[] texturenum = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, texturenum, 0);
        maxTextureSize = texturenum[0];
        return maxTextureSize;
    }

    public static final int nextPowerOfTwo(int number) {
        // n & (n-1) is 0 for powers of two and for 0, which return unchanged.
        if ((number & (number - 1)) == 0)
            return number;

        int position = 0;
        // Counts the bit length: for 100 the loop runs 7 times, giving 1 << 7 = 128. A negative
        // input skips the loop and yields 1.
        for (int i = number; i > 0; i >>= 1)
            position++;

        return 1 << position;
    }
}
