package im.message.model;

import app.im.sdk.ImModel;

/**
 * 用于数据的传输
 */
@ImModel
public class EmptyMessage extends ExtraMessageBase {
}
