/*
 * Lazily builds two file-backed caches, one in a pickle folder under each of PickleStorage's
 * primary and secondary directories, both encoding values with Base64Codec. Each supplier is
 * synchronized and memoized, so the first get builds its cache once even under concurrent calls
 * and every later get returns that same instance.
 */
package app.storage.pickle;

import java.io.File;

import app.cache.CacheBuilder;
import app.cache.ValueCache;
import app.cache.impl.Base64Codec;
import app.cache.impl.FileStorage;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class PickleCaches {

    /**
     * These paths are resolved when the class is first initialized, not when a cache is first
     * requested.
     */
    public static final File primaryDir = new File(PickleStorage.getPrimaryDir(), "pickle");
    public static final File secondaryDir = new File(PickleStorage.getSecondaryDir(), "pickle");

    public static final Supplier<ValueCache> primaryCache = Suppliers.memoize(Suppliers.synchronizedSupplier(
            () -> new CacheBuilder().setStorage(new FileStorage(primaryDir))
                    .setCodec(new Base64Codec())
                    .build()
    ));

    public static final Supplier<ValueCache> secondaryCache = Suppliers.memoize(Suppliers.synchronizedSupplier(
            () -> new CacheBuilder().setStorage(new FileStorage(secondaryDir))
                    .setCodec(new Base64Codec())
                    .build()
    ));


    public static ValueCache getPrimaryCache() {
        return primaryCache.get();
    }

    public static ValueCache getSecondaryCache() {
        return secondaryCache.get();
    }
}
