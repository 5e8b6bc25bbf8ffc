/*
 * Manages the avatar images that are placed into spine animation slots. loadConfig parses a
 * resource directory's config.json into a SpineHeadModel and loadBitmap decodes an avatar file,
 * both lazily on the computation scheduler; buildSpineHeads then joins the model with two bitmaps
 * into circle-cropped SpineHeadEntity items. migrateResourceDir moves the spine_resource directory
 * from cache storage to files storage. One shared instance is reached through getInstance, and
 * most methods first return a PatchProxy result instead of running their body when that result is
 * marked supported.
 */
package app.spine.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.R;
import com.garnevio.xiangyue.commoncomponent.spine.entity.GiftResourceModel;

import app.collection.MapUtils;
import app.util.BitmapLoader;
import app.spine.model.SpineHeadModel;
import app.file.util.FileUtils;
import app.json.Jsons;
import app.log.IkLog;
import app.user.AppContext;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.SpineHeadEntity;

import rx.functions.Func0;

/**
 * spine 用户头像管理类
 */
public final class SpineHeadCache {
  public static final String TAG = "c";
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Volatile so the double-checked locking in getInstance never hands out a reference before
   * construction has completed.
   */
  public static volatile SpineHeadCache INSTANCE;
  public boolean enabled = true;
  public Handler handler = new Handler(Looper.getMainLooper());


  /**
   * 全量目录迁移
   */
  public void migrateResourceDir() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9344, new Class[0],
        Void.class).isSupported) {
      return;
    }
    // Any failure is caught and printed, so the migration never throws to the caller.
    try {
      //老目录
      String oldDirPath =
          AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "spine_resource";
      //新目录
      String newDirPath =
          AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "spine_resource";

      File oldDir = new File(oldDirPath);
      File newDir = new File(newDirPath);
      //新目录不存在创建新目录
      if (!newDir.exists()) {
        // The new directory is created before the rename is attempted.
        newDir.mkdirs();
      }
      //重命名
      boolean rename = oldDir.renameTo(newDir);

      // The rename result is only logged; when it is false the old cache directory stays where it
      // was and nothing else is tried.
      IkLog.logDebug(TAG, "rename : " + rename);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  /**
   * Deletes depth-first, children before their parent, and returns false at the first child that
   * cannot be removed, leaving the remaining entries on disk.
   */
  private boolean deleteRecursively(File currentDir) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{currentDir}, this, changeQuickRedirect,
        false, 9345, new Class[]{File.class}, Boolean.class);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (currentDir.isDirectory()) {
      for (String child : currentDir.list()) {
        boolean success = deleteRecursively(new File(currentDir, child));
        if (!success) {
          return false;
        }
      }
    }
    return currentDir.delete();
  }

  private List<SpineHeadEntity> toList(Set<SpineHeadEntity> set) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{set}, this, changeQuickRedirect, false,
        9348, new Class[]{Set.class}, List.class);
    if (result.isSupported) {
      return (List<SpineHeadEntity>) result.result;
    }

    // An empty set yields null rather than an empty list, so buildSpineHeads returns null whenever
    // no slot matched.
    if (set == null || set.size() == 0) {
      return null;
    } else {
      return new ArrayList<>(set);
    }
  }

  public static SpineHeadCache getInstance() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9343,
        new Class[0], SpineHeadCache.class);
    if (result.isSupported) {
      return (SpineHeadCache) result.result;
    }

    // The first check skips locking once the instance exists; the second, inside the lock, stops
    // two threads that both saw null from creating two instances.
    if (INSTANCE == null) {
      synchronized (SpineHeadCache.class) {
        if (INSTANCE == null) {
          INSTANCE = new SpineHeadCache();
        }
      }
    }
    return INSTANCE;
  }

  /**
   * @param enabled true enable
   * @return this
   */
  public SpineHeadCache setEnabled(boolean enabled) {
    // Returns this so calls can be chained onto getInstance().
    this.enabled = enabled;
    return this;
  }

  private boolean isValid(GiftResourceModel model) {
    return model != null;
  }

  public void release() {

  }

  public synchronized Observable<Bitmap> loadBitmap(final String path) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false,
        9346, new Class[]{String.class}, Observable.class);
    if (result.isSupported) {
      return (Observable<Bitmap>) result.result;
    }
    // fromCallable defers the decode until subscription, and subscribeOn runs it on a computation
    // thread; the method's synchronized only guards building the Observable.
    return Observable.fromCallable((Func0<Bitmap>) () -> {
      PatchProxyResult innerResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect,
          true, 9352, new Class[]{String.class}, Bitmap.class);
      if (innerResult.isSupported) {
        return (Bitmap) innerResult.result;
      }
      return BitmapLoader.loadBitmap(path);
    }).subscribeOn(Schedulers.computation());
  }

  public static Bitmap circleCrop(Bitmap bitmap) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true,
        9350, new Class[]{Bitmap.class}, Bitmap.class);
    if (result.isSupported) {
      return (Bitmap) result.result;
    }
    // The output keeps the source size and ARGB_8888, so it has an alpha channel for the
    // transparent corners.
    final Bitmap output =
        Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);
    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    // The oval is inscribed in the full rect: a 100x100 bitmap gives a circle of diameter 100,
    // while a 200x100 bitmap gives an ellipse, not a circle.
    canvas.drawOval(rectF, paint);
    // SRC_IN keeps source pixels only where the oval already set destination alpha, so the source
    // shows inside the oval and is transparent outside it; the oval's grey colour never appears in
    // the result.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }

  /**
   * id 含 "_1" 的槽位使用创建者头像，含 "_2" 的使用发送者头像，缺省时使用默认图
   */
  public List<SpineHeadEntity> buildSpineHeads(SpineHeadModel spineHeadModel,
      Bitmap bitmapUrl, Bitmap bitmapGuestreUrl) {
    PatchProxyResult result = PatchProxy.proxy(
        new Object[]{spineHeadModel, bitmapUrl, bitmapGuestreUrl}, this, changeQuickRedirect,
        false, 9349, new Class[]{SpineHeadModel.class, Bitmap.class, Bitmap.class},
        List.class);
    if (result.isSupported) {
      return (List<SpineHeadEntity>) result.result;
    }
    // Despite the parameter names, bitmapUrl is the sender image and feeds the "_2" slots, while
    // bitmapGuestreUrl is the creator image and feeds the "_1" slots.
    IkLog.logError("spine", "senderBitmap:" + bitmapUrl + "  creatorBitmap:" + bitmapGuestreUrl);
    Set<SpineHeadEntity> entities = new HashSet<>();

    if (spineHeadModel == null || MapUtils.isNullOrEmpty(spineHeadModel.param)) {
      return toList(entities);
    }

    for (SpineHeadModel.SpineHeadItem headItem : spineHeadModel.param) {
      List<SpineHeadModel.SpineSlot> texs = headItem.texHead;
      if (MapUtils.isNullOrEmpty(texs) || texs.size() == 0 ) continue;

      for (SpineHeadModel.SpineSlot tex : texs) {
        if (tex == null) {
          // A null slot, or a slot with a null id, stops the remaining slots of this item from
          // being read; the next item is still processed.
          break;

        }
        String id = tex.id;
        if (id == null) break;
        // Both checks run for every slot, so an id such as "a_1_2" produces two entities, one with
        // each image, while "head_12" matches only "_1".
        if (id.contains("_1")) {
          if (bitmapGuestreUrl == null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Reassigning the parameter means the default drawable is decoded at most once per
            // call and reused for later "_1" slots.
            bitmapGuestreUrl =
                BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.bg_nv_touxiang_zhuye,
                    options);
          }

          SpineHeadModel.SpineSlot.SpineFrame frame = tex.frame;
          if (frame != null) {
            try {
              // The parsed width and height are discarded; the only effect here is printing a
              // stack trace when a value is not numeric.
              Integer.parseInt(frame.w);
              Integer.parseInt(tex.frame.h);
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
          SpineHeadEntity head = new SpineHeadEntity();
          head.boneName = tex.boneName;
          head.spineName = tex.spineName;
          // Every matching slot gets its own cropped copy, even when several slots share the same
          // source bitmap.
          head.bitmap = circleCrop(bitmapGuestreUrl);

          IkLog.logError("spine", "creatorBitmap:" + head.bitmap);
          entities.add(head);
        }
        if (tex.id.contains("_2")) {
          if (bitmapUrl == null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapUrl =
                BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.bg_nan_touxiang_zhuye,
                    options);
          }
          SpineHeadModel.SpineSlot.SpineFrame frame = tex.frame;
          if (frame != null) {
            try {
              Integer.parseInt(frame.w);
              Integer.parseInt(tex.frame.h);
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }

          SpineHeadEntity head = new SpineHeadEntity();
          head.boneName = tex.boneName;
          head.spineName = tex.spineName;
          head.bitmap = circleCrop(bitmapUrl);
          IkLog.logError("spine", "senderBitmap:" + head.bitmap);
          entities.add(head);
        }
      }
    }
    return toList(entities);
  }

  public Observable<SpineHeadModel> loadConfig(final String path) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false,
        9347, new Class[]{String.class}, Observable.class);
    if (result.isSupported) {
      return (Observable<SpineHeadModel>) result.result;
    }
    // Reads config.json directly inside the given directory, so path must name the resource
    // directory and not the file; reading and parsing wait for subscription.
    return Observable.fromCallable((Func0<SpineHeadModel>) () -> {
      PatchProxyResult innerResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect,
          true, 9351, new Class[]{String.class}, SpineHeadModel.class);
      if (innerResult.isSupported) {
        return (SpineHeadModel) innerResult.result;
      }
      return (SpineHeadModel) Jsons.fromJsonClass(
          FileUtils.readFileText(path + File.separator + "config.json"), SpineHeadModel.class);
    }).subscribeOn(Schedulers.computation());
  }
}
