package app.core.connect.event;

/**
 * Plain event record: a code, a message and two integer arguments.
 */
public class ConnEvent {
    public int code;
    public String message;
    public int arg1;
    public int arg2;
}
