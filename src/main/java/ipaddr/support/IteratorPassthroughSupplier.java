package ipaddr.support;

import inet.ipaddr.IPAddressSeqRange;

import java.util.Iterator;
import java.util.function.Supplier;

public final class IteratorPassthroughSupplier implements Supplier {
	
	public final Iterator iterator;

	public IteratorPassthroughSupplier(Iterator iter) {
		iterator = iter;
	}

	/**
	 * Hands the iterator to the range and supplies the iterator itself.
	 */
	@Override
	public final Object get() {
		// Same shape as IteratorSupplier, but this calls a instead of c. The returned iterator is
		// always the one passed in.
		IPAddressSeqRange.a(iterator);
		return iterator;
	}
}
