/*
 * Single-method callback: a unit of work run by execute(), with no input and no result.
 */
package app.file.util;

public interface FileTask {
    void execute();
}
