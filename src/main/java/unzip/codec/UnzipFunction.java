package unzip.codec;

import util.function.Collector;
import util.function.Function;
import util.function.Functions;

public final class UnzipFunction implements Function {

    public final Collector unzipperSupplier;

    public UnzipFunction(Collector unzipperSupplier) {
        this.unzipperSupplier = unzipperSupplier;
    }

    @Override
    public Function andThen(Function after) {
        return Functions.andThen(this, after);
    }

    @Override
    public final Object apply(Object obj) {
        return UnzipInterceptor.unzipBytes(unzipperSupplier, (byte[]) obj);
    }

    @Override
    public Function compose(Function before) {
        return Functions.compose(this, before);
    }
}
