/*
 * Resolves an Android Uri to a file-system path string, and offers small file checks. Most routes
 * query the _data column of a content provider, while external-storage documents have their path
 * rebuilt from the document id. getPath picks the document-aware route on KitKat and later, and a
 * plain provider query before it. Queries end in queryDataColumn, which returns null when nothing
 * is found or the query fails.
 */
package q.a.w.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

public class FileUtils {

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the first row of the _data column is read. Any exception is printed and swallowed
        // so the caller sees null, and the cursor is closed in every case.
        Cursor cursor = null;
        String path = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    @Nullable
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getDocumentPath(context, uri);
        } else {
            return getDataPath(context, uri);
        }
    }

    @SuppressLint("NewApi")
    public static String getDocumentPath(Context context, Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A media document id has the form kind:number; the part after the colon is looked
                // up by _ID in the external images collection.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[]{id};
                path = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

            } else if (isDownloadsDocument(uri)) {
                // A download document id that is not numeric leaves the path null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                    path = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    path = null;
                }

            } else if (isExternalStorageDocument(uri)) {
                String docId_ = DocumentsContract.getDocumentId(uri);
                // Limit 2 keeps any later colons inside the relative path. Example: an id of
                // primary:DCIM/a.jpg gives the external storage directory plus /DCIM/a.jpg. The
                // volume name before the colon is not used, and an id without a colon leaves the
                // result null.
                String[] split = docId_.split(":", 2);
                if (split.length == 2) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }



    public static String getDataPath(Context context, Uri uri) {
        return queryDataColumn(context, uri, null, null);
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 获得图片信息
     */
    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are allocated. A missing or undecodable file
        // leaves outMimeType null and returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return !TextUtils.isEmpty(options.outMimeType)
                && options.outMimeType.startsWith("image")
                && options.outWidth > 0 && options.outHeight > 0;
    }


}
