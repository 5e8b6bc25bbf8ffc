package im.model;

import app.im.sdk.ImModel;
import f.b.n0;

@ImModel
public class ExtraContainer<ExtraType> {
    /**
     * Base of the Extra wrappers and both unread models. Unannotated, so the key follows the Gson
     * policy.
     */
    @n0
    public ExtraType extra;
}
