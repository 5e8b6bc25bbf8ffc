/*
 * Untyped Function wrapper around a codec supplier; each call casts its input to byte[] and
 * forwards it to UnzipInterceptor.unzipBytes.
 */
package unzip.codec;

import java.util.function.Supplier;
import java.util.function.Function;

public final class UnzipFunction implements Function {

    public final Supplier unzipperSupplier;

    public UnzipFunction(Supplier unzipperSupplier) {
        this.unzipperSupplier = unzipperSupplier;
    }

    @Override
    public final Object apply(Object obj) {
        return UnzipInterceptor.unzipBytes(unzipperSupplier, (byte[]) obj);
    }
}
