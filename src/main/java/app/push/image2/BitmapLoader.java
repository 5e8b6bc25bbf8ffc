package app.push.image2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementations return null rather than throwing when an image cannot be loaded.
 */
public interface BitmapLoader {

    /**
     * 根据url加载bitmap
     * @param url 图片链接
     * @return 返回bitmap，如果加载失败则返回为空
     */
    @Nullable
    Bitmap load(@NonNull String url);
}
