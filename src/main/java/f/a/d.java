package f.a;

import androidx.activity.OnBackPressedDispatcher;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * Implementors hand out the dispatcher that back callbacks register with.
 */
public interface d extends LifecycleOwner {

    /**
     * Returns the {@link OnBackPressedDispatcher} of this owner.
     */
    @NonNull
    OnBackPressedDispatcher J();
}
