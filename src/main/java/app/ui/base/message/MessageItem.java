package app.ui.base.message;

/**
 * A row model shown by the app.ui.base list adapters.
 */
public interface MessageItem {
}
