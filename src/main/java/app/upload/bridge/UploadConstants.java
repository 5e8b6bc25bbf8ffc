/*
 * Defines the string constant "IMAGE_UPLOAD" as IMAGE_UPLOAD_TYPE, plus the static patch hook.
 */
package app.upload.bridge;

import com.meituan.robust.ChangeQuickRedirect;

public class UploadConstants {
    public static final String IMAGE_UPLOAD_TYPE = "IMAGE_UPLOAD";
    public static ChangeQuickRedirect changeQuickRedirect;
}
