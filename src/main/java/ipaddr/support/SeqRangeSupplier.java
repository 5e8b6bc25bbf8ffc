/*
 * Supplier that captures four values and on each get passes them to IPAddressSeqRange.h before
 * returning the stored iterator.
 */
package ipaddr.support;

import inet.ipaddr.IPAddressSeqRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Supplier;

public final class SeqRangeSupplier implements Supplier {
	public final ArrayList list;
	public final int countPerSeq;
	public final Supplier prefixMatchSupplier;
	public final Iterator initialIter;
	
	public SeqRangeSupplier(ArrayList list, int countPerSeq, Supplier prefixMatchSupplier, Iterator initialIter) {
		this.list = list;
		this.countPerSeq = countPerSeq;
		this.prefixMatchSupplier = prefixMatchSupplier;
		this.initialIter = initialIter;
	}

	/**
	 * Hands the captured values to the range and supplies the initial iterator.
	 */
	@Override
	public final Object get() {
		// This runs on every get call, not only the first; the iterator returned is the same
		// object each time.
		IPAddressSeqRange.h(list, countPerSeq, prefixMatchSupplier, initialIter);
		return initialIter;
	}
}
