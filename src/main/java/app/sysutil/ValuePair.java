/*
 * Holds two values of any types in final fields, with equality that tolerates null and a hash
 * built from both parts.
 */
package app.sysutil;

/**
     * 二元组
     */
public final class ValuePair<A, B> {

    public final A first;
    public final B second;

    // ---------------- constructor-------------------
    public ValuePair(A A, B B) {
        this.first = A;
        this.second = B;
    }

    public static <A, B> ValuePair<A, B> of(A A, B B) {
        return new ValuePair<>(A, B);
    }

    // ------------ getters---------------------
    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses an exact class comparison rather than instanceof, so a pair equals only another
        // ValuePair; the type arguments are erased and are not compared.
        if (obj == null || ValuePair.class != obj.getClass()) {
            return false;
        }
        ValuePair pair = (ValuePair) obj;
        if (this.first == null) {
            if (pair.first != null) {
                return false;
            }
        } else if (!this.first.equals(pair.first)) {
            return false;
        }
        if (this.second == null) {
            if (pair.second != null) {
                return false;
            }
        } else if (!this.second.equals(pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null parts count as 0, so of(null, null) hashes to 31 * (31 * 1 + 0) + 0 = 961, and
        // pairs that are equal under equals give equal hashes.
        result = prime * result + ((this.first == null) ? 0 : this.first.hashCode());
        result = prime * result + ((this.second == null) ? 0 : this.second.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "first = " + first + " , second = " + second;
    }
}
