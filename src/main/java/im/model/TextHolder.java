/*
 * Holds one string field, named shenshao, and nothing else.
 */
package im.model;

import app.im.sdk.ImModel;

@ImModel
public class TextHolder {

    public String shenshao;
}
