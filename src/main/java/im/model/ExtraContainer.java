/*
 * Generic holder of one nullable, typed extra payload; the wrapper models extend it.
 */
package im.model;

import app.im.sdk.ImModel;
import androidx.annotation.Nullable;

@ImModel
public class ExtraContainer<ExtraType> {
    @Nullable
    public ExtraType extra;
}
