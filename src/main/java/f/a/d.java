package f.a;

import androidx.activity.OnBackPressedDispatcher;

import androidx.annotation.NonNull;
import f.t.p_2;

/**
 * Implementors hand out the dispatcher that back callbacks register with.
 */
public interface d extends p_2 {

    /**
     * Returns the {@link OnBackPressedDispatcher} of this owner.
     */
    @NonNull
    OnBackPressedDispatcher J();
}
