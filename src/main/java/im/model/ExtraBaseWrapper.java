package im.model;

import app.im.sdk.ImModel;

/**
 * Base of ImMessage and Conversation; adds nothing to ExtraContainer.
 */
@ImModel
public class ExtraBaseWrapper<ExtraType> extends ExtraContainer<ExtraType> {

}
