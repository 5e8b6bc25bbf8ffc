/*
 * Adapts a codec supplier to an untyped Function that a body helper can apply; each call casts its
 * input to byte[] and forwards it to DecryptInterceptor.decryptBytes.
 */
package decrypt.codec;

import java.util.function.Supplier;
import java.util.function.Function;

public final class DecryptFunction implements Function {

    public final Supplier decryptorSupplier;

    public DecryptFunction(Supplier decryptorSupplier) {
        this.decryptorSupplier = decryptorSupplier;
    }

    @Override
    public final Object apply(Object obj) {
        return DecryptInterceptor.decryptBytes(decryptorSupplier, (byte[]) obj);
    }
}
