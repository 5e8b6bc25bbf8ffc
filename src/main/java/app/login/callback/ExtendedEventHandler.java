/*
 * Extends BaseEventHandler without adding methods, so it inherits UserCallback's contract.
 */
package app.login.callback;

public interface ExtendedEventHandler extends BaseEventHandler {
}
