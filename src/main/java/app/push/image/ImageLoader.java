package app.push.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义推送消息的图片下载策略
 */
public interface ImageLoader {

    /**
     * 加载网络图片进行展示，是阻塞式调用，不可以在主线程执行
     *
     * @param imgUrl 图片链接
     * @return Bitmap
     */
    @Nullable
    Bitmap loadBitmap(@NonNull String imgUrl);
}
