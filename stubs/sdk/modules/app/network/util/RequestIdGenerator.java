package sdk.modules.app.network.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ingkee network SDK's request id source (not served): ids unique in the process.
 */
public final class RequestIdGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private RequestIdGenerator() {
    }

    public static int generate() {
        return NEXT.getAndIncrement();
    }
}
