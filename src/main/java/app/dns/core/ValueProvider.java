/*
 * Supplies a non-null string value on demand through its single get method.
 */
package app.dns.core;

import androidx.annotation.NonNull;

public interface ValueProvider {

    @NonNull
    String get();
}
