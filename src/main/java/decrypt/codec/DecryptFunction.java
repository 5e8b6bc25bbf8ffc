package decrypt.codec;

import util.function.Collector;
import util.function.Function;
import util.function.Functions;

public final class DecryptFunction implements Function {

    public final Collector decryptorSupplier;

    public DecryptFunction(Collector decryptorSupplier) {
        this.decryptorSupplier = decryptorSupplier;
    }

    @Override
    public Function andThen(Function after) {
        return Functions.andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        return DecryptInterceptor.decryptBytes(decryptorSupplier, (byte[]) obj);
    }

    @Override
    public Function compose(Function before) {
        return Functions.compose(this, before);
    }
}
