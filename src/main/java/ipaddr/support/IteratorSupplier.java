package ipaddr.support;

import inet.ipaddr.IPAddressSeqRange;

import java.util.Iterator;
import java.util.function.Supplier;

public final class IteratorSupplier implements Supplier {
	
	public final Iterator iterator;

	public IteratorSupplier(Iterator iter) {
		iterator = iter;
	}

	/**
	 * Hands the iterator to the range and supplies the iterator itself.
	 */
	@Override
	public final Object get() {
		// The call runs on every get, just before returning; each get returns the same iterator
		// that was passed in.
		IPAddressSeqRange.c(iterator);
		return iterator;
	}
}
