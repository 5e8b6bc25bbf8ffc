/*
 * Caches Typeface objects loaded from the fonts/ asset folder on a lazily created singleton, keyed
 * by file name. getTypeface and getDefaultTypeface both resolve to one fixed font through
 * loadTypeface. That method checks the map first and only reads the asset on a miss. A failed load
 * falls back to Typeface.DEFAULT, and that fallback is cached too.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具类
 */


public class FontCache {

    /**
     * volatile makes other threads see a fully constructed cache once the double-checked lock
     * below publishes it.
     */
    public volatile static FontCache instance = null;

    public static FontCache getInstance() {
        if (instance == null) {
            synchronized (FontCache.class) {
                // Rechecked under the lock so two threads that both saw null do not create two
                // caches.
                if (instance == null) {
                    instance = new FontCache();
                }
            }
        }
        return instance;
    }


    /**
     * Keys are names relative to fonts/, such as "DIN-Alternate-Bold.ttf"; values may be
     * Typeface.DEFAULT after a failed load.
     */
    public Map<String, Typeface> typefaceMap;


    public FontCache() {
        typefaceMap = new HashMap<>();
    }


    /** The typeface of the figures: the font shipped in assets/fonts. */
    public Typeface getTypeface(AssetManager assetManager) {
        return getDefaultTypeface(assetManager);
    }

    /**
     * 加载自定义字体
     *
     * @param assetManager
     * @param fontName     字体名称，直接从assets中 fonts/取得 ,assets中不存在这个字体就会返回默认字体
     * @return
     */
    public Typeface loadTypeface(AssetManager assetManager, String fontName) {
        // Null or empty names return null and never touch the cache.
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        Typeface typeface = typefaceMap.get(fontName);
        if (typeface == null) {
            // A null AssetManager gives null only on a cache miss; already cached names are still
            // served.
            if (assetManager == null)
                return null;
            try {
                typeface = Typeface.createFromAsset(assetManager, "fonts/" + fontName);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback is cached under the requested name, so later calls return DEFAULT
                // without retrying the asset.
                typeface = Typeface.DEFAULT;
            }
            if (typeface != null)
                putTypeface(fontName, typeface);
        }
        return typeface;
    }

    /**
     * 缓存自定义字体
     *
     * @param fontName
     * @param typeface
     */
    public void putTypeface(String fontName, Typeface typeface) {
        typefaceMap.put(fontName, typeface);

    }


    /**
     * 设置默认字体
     *
     * @param assetManager
     * @return
     */
    public Typeface getDefaultTypeface(AssetManager assetManager) {
        return loadTypeface(assetManager, "DIN-Alternate-Bold.ttf");
    }

}
