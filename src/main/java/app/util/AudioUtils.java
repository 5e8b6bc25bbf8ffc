/*
 * Helpers built around a local audio cache directory, StorageUtils.getStorageDir() + "/audio/" +
 * FileUtils.audioDirName + "/": several methods keep only the last '/' segment of a URL or path,
 * swap its extension (".mp3" or ".mp4" to ".voc", or ".voc" to ".mp4"), and either build the cache
 * path or test whether that file exists. The rest format counts into 万 and 亿 units, test for
 * whitespace, build android.resource URIs and match a manufacturer string against BRANDS. Each
 * method first passes through the same PatchProxy guard with the shared changeQuickRedirect hook.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.storage.StorageUtils;

public class AudioUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean containsWhitespace(CharSequence str) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9484,
                new Class[]{CharSequence.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        Matcher matcher = Pattern.compile("\\s+").matcher(str);
        return matcher.find();
    }

    public static String formatLargeNumber(long value) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true,
                9483, new Class[]{Long.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String result = "";
        // Below 10000 the number is printed as is, negative values included.
        if (value < 10000) {
            result = Long.valueOf(value).toString();
        } else if (value < 100000000) {
            result = "" + value / 10000; //万
            // The thousands digit becomes one truncated decimal; e.g. 15999 gives "1" then temp 5,
            // so "1.5万", while 50000 gives temp 0 and just "5万".
            int temp = (int) ((value % 10000) / 1000); //千
            if (temp >= 1) {
                result += "." + Integer.valueOf(temp).toString();
            }
            result += "万";
        } else if (value < 1000000000000L) {
            result = "" + value / 100000000; //亿
            // The ten-millions digit becomes one truncated decimal; e.g. 123456789 gives "1" then
            // temp 2, so "1.2亿".
            int temp = (int) ((value % 100000000)) / (10000000); //千万
            if (temp >= 1) {
                result += "." + Integer.valueOf(temp).toString();
            }
            result += "亿";
        } else {
            // Values from 1000000000000 up all yield this fixed text.
            result = "9999.9亿";
        }

        return result;
    }

    /**
     * Lowercase brand names that containsBrandName looks for inside a manufacturer string.
     */
    public static final String BRANDS[] = new String[]{"huawei", "xiaomi", "vivo", "oppo"};

    public static String getAudioUrl(String str) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9487,
                new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String result = "";

        // When StringUtils.isNullOrEmpty accepts the input, an empty string is returned and no
        // path is built.
        if (StringUtils.isNullOrEmpty(str)) {
            return result;
        }

        String audioPath = StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName + "/";

        // Only the last segment after '/' is kept; split drops trailing empty strings, so "a/b/"
        // yields "b". Input without '/' is used unchanged as the file name, with no extension
        // swap.
        if (str.contains("/")) {
            String[] substringList = str.split("/");
            String filename = substringList[substringList.length - 1];

            if (filename.contains(".voc")) {
                filename = filename.replaceAll(".voc", ".mp4");
            }
            result = audioPath + filename;
        } else {
            result = audioPath + str;
        }

        return result;
    }

    public static String getAudioPath(String str) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9485,
                new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String result = "";

        if (StringUtils.isNullOrEmpty(str)) {
            return result;
        }

        // Same cache directory as getAudioUrl, but here ".mp3" names map to ".voc";
        // isAudioFileExists tests the path built here.
        String audioPath = StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName + "/";

        if (str.contains("/")) {
            String[] substringList = str.split("/");
            String filename = substringList[substringList.length - 1];

            if (filename.contains(".mp3")) {
                filename = filename.replaceAll(".mp3", ".voc");
            }

            result = audioPath + filename;
        } else {
            result = audioPath + str;
        }

        return result;
    }

    public static String getVocFileName(String str) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9486,
                new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String result = "";

        if (StringUtils.isNullOrEmpty(str)) {
            return result;
        }

        if (str.contains("/")) {
            String[] substringList = str.split("/");
            result = substringList[substringList.length - 1];
            if (result.contains(".mp3")) {
                result = result.replaceAll(".mp3", ".voc");
            }
        } else {
            result = str;
        }
        return result;
    }


    public static Uri getResourceUri(Context context, int resId) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(resId)}, null,
                changeQuickRedirect, true, 9482, new Class[]{Context.class, Integer.class}, Uri.class);
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        /**** patch end ****/
        Resources res = context.getResources();
        String resPkg = res.getResourcePackageName(resId);
        String resTypeName = res.getResourceTypeName(resId);
        String resName = res.getResourceEntryName(resId);
        return Uri.parse("android.resource://" + resPkg + "/" + resTypeName + "/" + resName);
    }


    public static String getVocNameFromMp4(String str) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9488,
                new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        /**** patch end ****/
        String result = "";

        if (StringUtils.isNullOrEmpty(str)) {
            return result;
        }

        // Same as getVocFileName but swaps ".mp4" for ".voc".
        if (str.contains("/")) {
            String[] substringList = str.split("/");
            result = substringList[substringList.length - 1];
            if (result.contains(".mp4")) {
                result = result.replaceAll(".mp4", ".voc");
            }
        } else {
            result = str;
        }
        return result;
    }

    public static boolean isMp4AudioCached(String str) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9489,
                new Class[]{String.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        if (StringUtils.isNullOrEmpty(str)) {
            return false;
        }

        boolean isCached = false;
        String vocFilePath = StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName + "/";
        // Only inputs containing '/' are checked, so a bare file name returns false even when that
        // file exists in the cache.
        if (str.contains("/")) {
            String[] substringList = str.split("/");
            String filename = substringList[substringList.length - 1];
            if (filename.contains(".mp4")) {
                filename = filename.replaceAll(".mp4", ".voc");
            }
            isCached = new File(vocFilePath + filename).exists();
        }
        return isCached;
    }

    public static boolean isAudioFileExists(String audioUrl) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{audioUrl}, null, changeQuickRedirect, true, 9490,
                new Class[]{String.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        String voiceFilePath = getAudioPath(audioUrl);
        return new File(voiceFilePath).exists();
    }

    public static boolean containsBrandName(String manufacturer) {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{manufacturer}, null, changeQuickRedirect, true,
                9491, new Class[]{String.class}, Boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /**** patch end ****/
        boolean isContain = false;
        for (int i = 0; i < BRANDS.length; i++) {
            // The BRANDS entries are lowercase, so only the lowercased test can match; e.g.
            // "HUAWEI" lowercases to "huawei" and gives true. The loop does not stop at the first
            // hit, which leaves the result unchanged.
            if (manufacturer.toLowerCase().contains(BRANDS[i]) || manufacturer.toUpperCase().contains(BRANDS[i])) {
                isContain = true;
            }
        }
        return isContain;
    }
}
