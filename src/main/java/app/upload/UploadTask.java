/*
 * Holds one upload's file path; tag and finished default to empty and false.
 */
package app.upload;

public class UploadTask {
    public String filePath = "";
    public String tag = "";
    public boolean finished = false;

    public UploadTask(String filePath) {
        this.filePath = filePath;
    }
}
