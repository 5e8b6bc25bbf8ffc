/*
 * Wraps Glide requests that load remote URLs, resource ids and bitmaps into image views with a
 * fixed set of placeholder, error, crop, rounded-corner, circle and blur options, plus helpers
 * that clear and measure the image cache. Nearly every loader first returns early when the context
 * is an Activity that ActivityUtils reports as not alive. It then builds one Glide request and
 * hands it either to an ImageView target or to a CustomTarget that writes bitmaps itself. Many
 * loaders take an int, roundedSize or gender, that only picks which of two drawables serves as
 * placeholder and error image. Requests are asynchronous except in loadBitmapSync, which blocks
 * until Glide delivers a bitmap, and the cache helpers behave differently depending on whether
 * they are called on the main thread.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.garnevio.xiangyue.commoncomponent.R;
import com.garnevio.xiangyue.commoncomponent.widget.BaseZoomableImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.IkLog;
import app.util.FileUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;

/**
 * 图片资源统一加载工具类
 */
public class ImageLoadUtils {

    /**
     * 加载带占位符的头像url
     */
    public static void loadAvatarWithPlaceholder(Context context, String url, int roundedSize, ImageView imageView) {
        // Glide rejects a load started with a destroyed Activity, so the request is skipped once
        // the Activity is no longer alive. A context that is not an Activity, such as the
        // application context, always proceeds. The same guard opens most methods below.
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // roundedSize only selects the drawable used both while loading and on failure: 2 picks
        // bg_nv_touxiang_zhuye, while 1 and every other value pick bg_nan_touxiang_zhuye, so the
        // last two branches build the same request. No rounding transform is applied here.
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }
    /**
     * Builds exactly the same requests as loadAvatarWithPlaceholder: roundedSize 2 gives the bg_nv
     * drawable as placeholder and error image, and any other value gives the bg_nan drawable.
     */
    public static void loadAvatar(Context context, String url, int roundedSize, ImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }
    public static void loadAvatarNoCrossFade(Context context, String url, int roundedSize, ImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // override(Integer.MIN_VALUE) sets width and height to Glide's Target.SIZE_ORIGINAL, so
        // the image is decoded at its source size rather than at the view's size. Only this branch
        // sets a placeholder; the other two show nothing while loading and show the bg_nan
        // drawable only on failure.
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .override(Integer.MIN_VALUE)
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .override(Integer.MIN_VALUE)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .override(Integer.MIN_VALUE)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }
    /**
     * 加载头像
     */
    public static void loadAvatarPlain(Context context, String url, ImageView imageView, int roundedSize) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // Sets a placeholder but no error drawable, picking bg_nv for 2 and bg_nan for anything
        // else. Unlike loadAvatar, the view comes before roundedSize in the parameter list.
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }
    /**
     * 按性别占位加载本地资源图片，性别不是1或2时不加载
     */
    public static void loadResourceAvatar(Context context, int resId, ImageView imageView, int gender) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // These are two separate ifs with no else, so a gender other than 1 or 2 starts no request
        // and the view keeps whatever it showed before.
        if (2 == gender){
            Glide.with(context)
                    .load(resId)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        if (1 == gender){
            Glide.with(context)
                    .load(resId)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }
    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(Context context, String url, int roundedSize, ImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut on the bitmap already
        // cropped to the view's aspect ratio. roundedSize is in dp and SmartUtil.dp2px turns it
        // into pixels; for example, 8 dp on a density of 3.0 gives about 24 px.
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(roundedSize)))
                .into(imageView);
    }
    public static void loadRoundedImageWithPlaceholder(Context context, String url, int roundedSize, ImageView imageView, int holder) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // holder is used only as the error drawable, so nothing is shown while the request runs.
        // Glide transforms only the loaded image, so holder itself is neither cropped nor rounded.
        Glide.with(context)
                .load(url)
                .error(holder)
                .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(roundedSize)))
                .into(imageView);
    }
    public static void loadGiftWallPlaceholder(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // The same gift-wall loading drawable is shown during the load and stays visible if the
        // load fails.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_gift_wall_loading)
                .error(R.drawable.ic_gift_wall_loading)
                .into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // A plain load with no placeholder or error drawable; the size of the ImageView decides
        // the decoded size.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // placeholderResId doubles as the error drawable, so a failed load leaves the placeholder
        // visible.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(imageView);
    }


    /**
     * 圆形头像加载
     */
    public static void loadCircleAvatar(Context context, String url, ImageView imageView, int roundedSize) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // 2 uses bg_nv_touxiang_zhuye, while 1 and any other value use nan_touxiang_circle. No
        // circleCrop is applied, so the loaded image keeps its own shape.
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.nan_touxiang_circle)
                    .error(R.drawable.nan_touxiang_circle)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.nan_touxiang_circle)
                    .error(R.drawable.nan_touxiang_circle)
                    .into(imageView);
        }
    }
    /**
     * 圆形图片加载
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int gender) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // The default is inverted compared with the avatar loaders: only gender 1 selects
        // nan_touxiang_circle, and every other value gets nv_touxiang_circle. circleCrop shapes
        // only the loaded image; the placeholder and error drawables are drawn as given.
        if (1 ==gender){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.nan_touxiang_circle)
                    .error(R.drawable.nan_touxiang_circle)
                    .circleCrop()
                    .into(imageView);
        }else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.nv_touxiang_circle)
                    .error(R.drawable.nv_touxiang_circle)
                    .circleCrop()
                    .into(imageView);
        }
    }
    /**
     * 可缩放头像加载
     */
    public static void loadZoomableAvatar(Context context, String url, int roundedSize, BaseZoomableImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // Uses the same selection as loadAvatar, 2 versus everything else, but passes the ids to
        // loadIntoZoomableView, which writes bitmaps to the zoomable view itself through a
        // CustomTarget.
        if (2 == roundedSize){
            loadIntoZoomableView(context, url, R.drawable.bg_nv_touxiang_zhuye, R.drawable.bg_nv_touxiang_zhuye, imageView);
        }
        else if (1 == roundedSize){
            loadIntoZoomableView(context, url, R.drawable.bg_nan_touxiang_zhuye, R.drawable.bg_nan_touxiang_zhuye, imageView);
        }
        else {
            loadIntoZoomableView(context, url, R.drawable.bg_nan_touxiang_zhuye, R.drawable.bg_nan_touxiang_zhuye, imageView);
        }
    }
    /**
     * 加载可缩放视图
     */
    public static void loadIntoZoomableView(Context context, String url, int placeholder, int errorResId, BaseZoomableImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        try {
            // For an empty url, the error drawable is set at once, before Glide runs. The cast
            // works only when errorResId resolves to a BitmapDrawable; a vector or shape drawable
            // throws ClassCastException, and a null url throws NullPointerException on isEmpty.
            // Both are caught and logged here, and the Glide request below still starts.
            if(url.isEmpty())
                imageView.setImageBitmap(
                        (( BitmapDrawable)context.getDrawable(errorResId)).getBitmap());
        }
        catch (Exception e)
        {
            IkLog.error("图片转化错误");
        }
        // With asBitmap and a CustomTarget, Glide never touches the view; every change to the
        // zoomable view goes through the callbacks below. The no-argument CustomTarget constructor
        // requests Target.SIZE_ORIGINAL, so the bitmap is decoded at its full source size.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(placeholder)
                .error(errorResId)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Placeholder and error drawables reach the view only when they are
                        // BitmapDrawables, because the view is fed through setImageBitmap. Other
                        // drawable types are skipped, and the previous bitmap stays on screen.
                        if (placeholder instanceof BitmapDrawable) {
                            imageView.setImageBitmap(((BitmapDrawable) placeholder).getBitmap());
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (errorDrawable instanceof BitmapDrawable) {
                            imageView.setImageBitmap(((BitmapDrawable) errorDrawable).getBitmap());
                        }
                    }

                    // Left empty, so when Glide clears the request the view keeps the last bitmap
                    // it was given.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                     @Nullable Transition<? super Bitmap> transition) {
                        // The decoded bitmap replaces the placeholder set in onLoadStarted. The
                        // transition is ignored, so the image appears without animation.
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    public static void loadRoundedCorners(Context context, String url, int roundedSize, ImageView imageView, float radiusDp) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // roundedSize again only picks the drawable (2 gives bg_nv, anything else bg_nan). The
        // corner radius comes from the float radiusDp via dp2px; for example, 6.5 dp at density
        // 2.0 gives 13 px.
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(radiusDp)))
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(radiusDp)))
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(radiusDp)))
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }

    /**
     * 按性别加载圆角头像，1为男性占位图，其余为女性占位图
     */
    public static void loadRoundedCornersByGender(Context context, String url, ImageView imageView, int gender, float radiusDp) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // The default is reversed from loadRoundedCorners: only 1 selects bg_nan, and 2, 0 or any
        // other value fall to bg_nv.
        if (1 == gender){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(radiusDp)))
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .transform(new CenterCrop(), new RoundedCorners(SmartUtil.dp2px(radiusDp)))
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
    }

    /**
     * 加载带圆角图片
     */
    public static void loadRoundedAvatar(Context context, String url, int roundedSize, int cornerRadius, ImageView imageView) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // PREFER_RGB_565 asks Glide to decode at 2 bytes per pixel instead of 4. For example, a
        // 300 by 300 image then takes 180,000 bytes rather than 360,000. cornerRadius is an int dp
        // value, and roundedSize picks the drawable as in loadAvatar.
        if (2 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(new CenterCrop(),new RoundedCorners(SmartUtil.dp2px(cornerRadius)))
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else if (1 == roundedSize){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(new CenterCrop(),new RoundedCorners(SmartUtil.dp2px(cornerRadius)))
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(new CenterCrop(),new RoundedCorners(SmartUtil.dp2px(cornerRadius)))
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }

    /**
     * Runs three steps in this order. First it clears Glide's disk cache, on a new thread when
     * called from the main thread. Next it clears the memory cache, which happens only on the main
     * thread. Last it recursively deletes image_manager_disk_cache under the external cache
     * directory. Because the first step can return before its thread finishes, it may still be
     * running while the later steps execute.
     */
    public static void clearCache(final Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        deleteFiles(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    public static void clearDiskCache(final Context context) {
        try {
            //noinspection ConstantConditions
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            // Only exceptions raised on the calling thread reach this catch; an exception thrown
            // inside the spawned thread is not caught here.
            e.printStackTrace();
        }
    }

    public static void clearMemoryCache(final Context context) {
        try {
            //noinspection ConstantConditions
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete flag applies only to the path passed in. Children are always removed with delete
     * true, so with delete false a directory is emptied but kept. A directory is removed only if
     * it is empty after its children are processed; if any child could not be deleted, the
     * directory stays. A null or empty path returns at once.
     */
    public static void deleteFiles(String file, boolean delete) {
        if (!TextUtils.isEmpty(file)) {
            try {
                File file1 = new File(file);
                if (file1.isDirectory()) {
                    File[] listFiles = file1.listFiles();
                    if (listFiles != null) {
                        for (File file2 : listFiles) {
                            deleteFiles(file2.getAbsolutePath(), true);
                        }
                    }
                }
                if (!delete) {
                    return;
                }
                if (file1.isDirectory()) {
                    // listFiles returns null when a directory cannot be listed, and that case is
                    // treated like an empty directory, so deletion is still attempted.
                    if (file1.listFiles() == null || file1.listFiles().length == 0) {
                        file1.delete();
                        return;
                    }
                    return;
                }
                file1.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getCacheSize(Context context) {
        try {
            // Measures image_manager_disk_cache under the internal cache directory using
            // FileUtils.getSize. Any exception during the measurement makes the result 0.
            return FileUtils.getSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * 同步加载缩略图方法
     * 
     * 注意：此方法会阻塞当前线程，应在后台线程中调用
     * 
     * @param context 图片上下文
     * @param imagePath 需处理图片路径标识
     * @param cropWidth 输出宽度约束
     * @param cropHeight 输出高度约束
     * @return 处理后位图对象，异常时返回null
     */
    public static Bitmap loadBitmapSync(Context context, String imagePath, int cropWidth, int cropHeight) {
        // submit fixes the output size and get waits for the result. A failed load, an interrupted
        // wait, or a call on the main thread (which Glide rejects for get) all end in null.
        // circleCrop leaves the pixels outside the circle transparent.
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(imagePath)
                    .circleCrop()
                    .submit(cropWidth, cropHeight)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 回调处理接口
     * 用于在图片加载完成后执行特定逻辑
     */
    public interface BitmapCallback {
        /**
         * 图片回调处理
         * 
         * @param bitmap 处理后位图对象
         * @param transition 渐变过渡描述
         */
        void accept(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition);
    }
    
    /**
     * 以位图方式加载图片，结果通过回调返回
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param placeholderResId 占位图资源
     * @param errorResId 地址为空时直接显示的资源
     * @param target 目标视图
     * @param callback 图片加载结果回调接口
     */
    public static void loadWithCallback(Context context, String url, int placeholderResId, int errorResId, ImageView target, BitmapCallback callback) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        try {
            // Uses the same empty-url shortcut as loadIntoZoomableView, but here a non-bitmap
            // errorResId or a null url is swallowed without any log entry. The Glide request still
            // starts afterwards.
            if(url.isEmpty())
                target.setImageBitmap(
                        (( BitmapDrawable)context.getDrawable(errorResId)).getBitmap());
        }
        catch (Exception ignored)
        {

        }
        
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .into(new CustomTarget<Bitmap>() {
                    // Left empty, so clearing the request touches neither target nor the callback.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                     @Nullable Transition<? super Bitmap> transition) {
                        // The loaded bitmap reaches the caller only through callback. target
                        // itself is set only by the empty-url branch above and on failure, so the
                        // callback must set the loaded image if it is to be shown.
                        callback.accept(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure, target receives the error drawable whatever its type. The
                        // callback fires only for a BitmapDrawable, with a null transition, so a
                        // vector or color error drawable never reaches the callback.
                        target.setImageDrawable(errorDrawable);
                        if (errorDrawable instanceof BitmapDrawable) {
                            callback.accept(((BitmapDrawable) errorDrawable).getBitmap(), null);
                        }
                    }
                });
    }
    
    /**
     * 带回调的头像加载方法
     * 
     * @param url 图片URL地址
     * @param gender 用户性别标识 1-男，2-女
     * @param targetImageView 目标视图对象
     * @param callback 图片加载回调接口
     */
    public static void loadAvatarWithCallback(Context context, String url, int gender, ImageView targetImageView, BitmapCallback callback) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        // Gender 2 passes bg_nv as both the placeholder and the error resource; 1 and any other
        // value pass bg_nan.
        if (2 == gender){
            loadWithCallback(context, url, R.drawable.bg_nv_touxiang_zhuye, R.drawable.bg_nv_touxiang_zhuye, targetImageView, callback);
        }
        else if (1 == gender){
            loadWithCallback(context, url, R.drawable.bg_nan_touxiang_zhuye, R.drawable.bg_nan_touxiang_zhuye, targetImageView, callback);
        }
        else {
            loadWithCallback(context, url, R.drawable.bg_nan_touxiang_zhuye, R.drawable.bg_nan_touxiang_zhuye, targetImageView, callback);
        }
    }

    /**
     * 带模糊效果的头像加载
     */
    public static void loadTransformedAvatar(Context context, String url, ImageView imageView, int roundedSize) {
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }

        // 配置模糊变换
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(context, 15, 4));

        // Only 2 selects bg_nv; every other value, including 1, selects bg_nan. Glide applies the
        // blur options only to the loaded image, so the placeholder and error drawables are shown
        // unblurred.
        if (roundedSize == 2){
            // 执行加载操作：目标占位符、容错处理与变换应用
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .placeholder(R.drawable.bg_nv_touxiang_zhuye)
                    .error(R.drawable.bg_nv_touxiang_zhuye)
                    .into(imageView);
        }
        else {
            // 执行加载操作：目标占位符、容错处理与变换应用
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .placeholder(R.drawable.bg_nan_touxiang_zhuye)
                    .error(R.drawable.bg_nan_touxiang_zhuye)
                    .into(imageView);
        }
    }
    
    /**
     * 加载带颜色占位符的图片
     */
    public static void loadWithColorPlaceholder(Context context, String url, ImageView imageView) {
        // A new BlurTransformation is created on each call. The color resource color_ededed serves
        // as the placeholder, and no error drawable is set.
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }

        // 配置模糊变换
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(context, 15, 4));

        // 执行加载操作：目标占位符与变换应用
        Glide.with(context)
                .load(url)
                .apply(options)
                .placeholder(R.color.color_ededed)
                .into(imageView);
    }
    
    /**
     * 加载模糊头像
     */
    public static void loadBlurredUrl(Context context, String imageUrl, ImageView targetImageView) {
        // Here BlurTransformation gets two arguments instead of three, and bg_blur is shown both
        // while loading and when the load fails.
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }

        // 配置模糊变换
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(context, 15));

        // 执行加载操作：目标占位符、容错处理与变换应用
        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .placeholder(R.drawable.bg_blur)
                .error(R.drawable.bg_blur)
                .into(targetImageView);
    }
    
    /**
     * 加载带模糊效果的图片
     */
    public static void loadBlurredBitmap(Context context, Bitmap sourceBitmap, ImageView targetImageView) {
        // The model is an in-memory Bitmap rather than a URL, so the blur options run directly on
        // that bitmap. bg_blur covers both the wait and the failure case.
        if (context instanceof Activity && !ActivityUtils.isActivityAlive(context)) {
            return;
        }

        // 配置模糊变换
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(context, 25, 4));

        // 执行加载操作：目标占位符、容错处理与变换应用
        Glide.with(context)
                .load(sourceBitmap)
                .apply(options)
                .placeholder(R.drawable.bg_blur)
                .error(R.drawable.bg_blur)
                .into(targetImageView);
    }

    // Names the callers use for the loaders above.
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Delegates unchanged to loadUrl, which includes the same Activity guard.
        loadUrl(context, url, imageView);
    }

    /**
     * Delegates to loadWithPlaceholder, so placeholderResId is also used as the error drawable.
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResId) {
        loadWithPlaceholder(context, url, imageView, placeholderResId);
    }

    /**
     * gender arrives as the roundedSize of loadAvatarWithPlaceholder, which only picks the
     * drawable: 2 gives bg_nv, and anything else gives bg_nan.
     */
    public static void loadPortrait(Context context, String url, int gender, ImageView imageView) {
        loadAvatarWithPlaceholder(context, url, gender, imageView);
    }

    /**
     * gender fills the roundedSize slot of loadRoundedAvatar and cornerRadius fills its dp radius,
     * so the image is center-cropped, rounded and decoded with PREFER_RGB_565.
     */
    public static void loadPhoto(Context context, String url, int gender, int cornerRadius, ImageView imageView) {
        loadRoundedAvatar(context, url, gender, cornerRadius, imageView);
    }

    /**
     * Forwards to loadRoundedCornersByGender, where only gender 1 gets the bg_nan drawable and
     * every other value gets bg_nv.
     */
    public static void loadGenderRoundedAvatar(Context context, String url, ImageView imageView, int gender, float radiusDp) {
        loadRoundedCornersByGender(context, url, imageView, gender, radiusDp);
    }
}
