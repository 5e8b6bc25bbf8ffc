package app.util.file;

import app.support.ValueHolder;

import androidx.annotation.IntRange;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provides static utility methods for file access.
 */
public class FileUtils {

    /**
     * The default maximum directory depth used when walking files.
     */
    public static final int MAX_DEPTH = 1000;

    /**
     * Reads the contents of a file into a String. The file is always closed.
     *
     * @param file     the file to read, must not be {@code null}
     * @param encoding the encoding to use
     * @return the file contents, never {@code null}
     */
    public static String readFileToStringCharset(@NonNull File file, @NonNull Charset encoding) throws IOException {
        BufferedReader in = null;
        try {
            in = newBufferedReader(file, encoding);
            char[] buf = new char[2048];
            StringWriter w = new StringWriter(2048);
            int length;
            // An empty file yields "".
            while ((length = in.read(buf)) != -1) {
                w.write(buf, 0, length);
            }
            return w.toString();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static void touch(File file) throws IOException {
        Preconditions.checkNotNull(file);
        // createNewFile returns false when the file already exists; only then is the timestamp
        // updated. It throws only when both steps fail.
        if (!file.createNewFile() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Unable to update modification time of " + file);
        }
    }

    public static void writeStringToFile(CharSequence data, File file) throws IOException {
        writeStringToFileCharset(data, file, Charset.defaultCharset());
    }

    public static void writeStringToFileCharset(CharSequence data, File file, Charset charset) throws IOException {
        writeCharSequence(data, file, false, charset);
    }


    /**
     * Writes a byte array to a file creating the file if it does not exist.
     *
     * @param data     the content to write to the file
     * @param file     the file to write
     * @throws IOException in case of an I/O error
     */
    public static void writeByteArrayToFile(byte[] data, File file) throws IOException {
        BufferedOutputStream out = null;
        try {
            // Without append the existing file is truncated before writing.
            out = new BufferedOutputStream(
                    new FileOutputStream(file));
            out.write(data);
            out.flush();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static void appendToFile(CharSequence data, File file) throws IOException {
        appendToFileCharset(data, file, Charset.defaultCharset());
    }

    public static void appendToFileCharset(CharSequence data, File file, Charset charset) throws IOException {
        writeCharSequence(data, file, true, charset);
    }

    /**
     * 获取文件名，不带路径
     */
    public static String getFileName(File file) {
        return getNameFromPath(file.getAbsolutePath());
    }

    /**
     * 从路径获取文件名
     */
    public static String getNameFromPath(String path) {
        // The path is returned unchanged when it has no separator or ends with one. For example,
        // "/a/b.txt" gives "b.txt" and "/a/" stays "/a/".
        int start = path.lastIndexOf(File.separatorChar);
        if (start != -1 && start + 1 < path.length()) {
            path = path.substring(start + 1, path.length());
        }
        return path;
    }

    /**
     * 删除文件，遍历深度为 {@link #MAX_DEPTH}
     */
    public static void deleteFilesRecursively(final File target) {
        deleteFilesToDepth(target, MAX_DEPTH);
    }

    /**
     * 删除文件，遍历深度不超过 maxDepth
     */
    public static void deleteFilesToDepth(final File target, @IntRange(from = 1L) final int maxDepth) {
        // 遍历并删除
        final List<File> found = new ArrayList<File>();
        collectFiles(target, 0, maxDepth, found);
        // Reverse pre-order removes the children before their directory.
        for (int i = found.size() - 1; i >= 0; i--) {
            found.get(i).delete();
        }
    }

    private static void collectFiles(File root, int depth, int maxDepth, List<File> out) {
        if (depth > maxDepth || !root.exists()) {
            return;
        }
        out.add(root);
        if (root.isDirectory()) {
            final File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    collectFiles(file, depth + 1, maxDepth, out);
                }
            }
        }
    }

    /**
     * Copies the contents of a file to another file, overwriting the destination.
     *
     * @param srcFile  an existing file to copy
     * @param destFile the new file
     * @throws IOException          if source or destination is invalid
     * @throws IOException          if an IO error occurs during copying
     */
    public static void copyFile(final File srcFile, final File destFile) throws IOException {
        // Copying a file onto itself would truncate the source before it is read.
        Preconditions.checkArgument(!srcFile.equals(destFile),
                "Source %s and destination %s must be different", srcFile, destFile);
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(srcFile));
            // The destination is truncated; both streams are closed in finally even if the copy
            // fails.
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            copy(is, os);
            os.flush();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
    }


    /**
     * Copies bytes from an {@link InputStream} to an
     * {@link OutputStream}.
     */
    public static void copy(@NonNull InputStream input, @NonNull OutputStream output) throws IOException {
        byte[] buffer = new byte[2048];
        int n;
        // Neither stream is closed here; callers close them.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Creates the parent directories of the given file.
     *
     * @throws IOException if the parent directories could not be created
     * @see java.io.File#mkdirs()
     */
    public static void createParentDirectories(File file) throws IOException {
        Preconditions.checkNotNull(file);
        // Canonical form makes a relative name resolve to a real parent directory. A null parent
        // means there is nothing to create.
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null) {
            return;
        }
        // mkdirs returns false when the directory already exists, so success is judged by
        // isDirectory instead.
        parent.mkdirs();
        if (!parent.isDirectory()) {
            throw new IOException("Unable to create parent directories of " + file);
        }
    }

    /**
     * 深度优先方式遍历文件
     *
     * @param root     根目录
     * @param depth    起始深度
     * @param maxDepth 最大搜索深度
     * @param runnable 执行器
     */
    @VisibleForTesting
    public static void walkFiles(File root, int depth, int maxDepth, Runnable runnable) {
        // Depth counts from the given start value; a node is visited only while depth <= maxDepth.
        if (depth > maxDepth) {
            return;
        }

        if (!root.exists()) {
            return;
        }

        // Pre-order: the action runs for a directory before any of its children. The runnable
        // receives no argument.
        runnable.run();

        if (root.isDirectory()) {
            final File[] files = root.listFiles();
            // listFiles returns null on an I/O error or if the directory vanished; such
            // directories are skipped.
            if (files != null) {
                for (File file : files) {
                    walkFiles(file, depth + 1, maxDepth, runnable);
                }
            }
        }
    }

    public static void writeCharSequence(CharSequence data, File file, boolean append, Charset charset) throws IOException {
        // Characters are copied in chunks of at most 2048. For example, 4097 characters are
        // written as 2048, 2048, then 1 after the loop. Empty data still opens, and so creates or
        // truncates, the file.
        int length = data.length();
        final int stepMaxSize = 2048;
        int stepSize = 0;
        Writer out = null;
        try {
            out = newBufferedWriterAppend(file, append, charset);
            char[] temp = new char[stepMaxSize];
            for (int i = 0; i < length; i++) {
                char c = data.charAt(i);
                if (stepSize < stepMaxSize) {
                    temp[stepSize++] = c;
                } else {
                    // Buffer is full: write it out and keep the current character.
                    out.write(temp, 0, stepSize);
                    temp[0] = c;
                    stepSize = 1;
                }
            }

            // Flush these remaining characters.
            if (stepSize > 0) {
                out.write(temp, 0, stepSize);
            }
            out.flush();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }


    /**
     * Gets the extension of a filename.
     * <p>
     * The extension is the part of the filename after the last dot.
     * There must be no directory separator after the dot.
     * The extension does not include the dot.
     */
    public static String getFileExtension(String filename) {
        Preconditions.checkNotNull(filename);
        // Only the last name element is searched, so dots in directory names are ignored. For
        // example, "x.tar.gz" gives "gz", ".bashrc" gives "bashrc" and "a.b/c" gives "".
        String name = new File(filename).getName();
        int index = name.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        return name.substring(index + 1);
    }

    /**
     * 计算文件或文件夹的大小（字节）
     *
     * @param source 文件或文件夹
     * @return 大小（字节）
     */
    public static long sizeOf(final File source) {
        if (!source.exists()) return 0L;
        if (source.isDirectory()) {
            final ValueHolder<Long> total = ValueHolder.of(0L);
            final List<File> found = new ArrayList<File>();
            collectFiles(source, 0, MAX_DEPTH, found);
            for (File file : found) {
                if (file.isFile()) total.setValue(total.getValue() + file.length());
            }

            return total.getValue();
        }

        return source.length();
    }

    /**
     * 格式化文件大小为可读文本形式（B/K/M/G）
     */
    public static String formatFileSize(@IntRange(from = 0L) long fileSize) {
        Preconditions.checkArgument(fileSize >= 0);
        // Thresholds are strict, so exactly 1024 gives "1024B" and 1536 gives "1.50K". Locale.US
        // keeps '.' as the decimal separator. 1024*1024*1024 still fits in an int.
        if (fileSize > 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fG", fileSize / (1024d * 1024d * 1024d));
        } else if (fileSize > 1024 * 1024) {
            return String.format(Locale.US, "%.2fM", fileSize / (1024d * 1024d));
        } else if (fileSize > 1024) {
            return String.format(Locale.US, "%.2fK", fileSize / 1024d);
        } else {
            return String.format(Locale.US, "%dB", fileSize);
        }
    }

    /**
     * 计算文件（夹）大小
     *
     * @param file 文件或文件夹
     * @return 格式化后的文本形式
     */
    public static String getFormattedSize(File file) {
        return formatFileSize(sizeOf(file));
    }

    /**
     * Gets the file name of a path without its extension.
     * <p>
     * The text after the last dot of the name is removed together with the dot.
     */
    public static String getNameWithoutExtension(String path) {
        Preconditions.checkNotNull(path);
        String name = new File(path).getName();
        // A leading-dot name such as ".bashrc" becomes "".
        int index = name.lastIndexOf('.');
        if (index != -1) {
            return name.substring(0, index);
        }
        return name;
    }

    /**
     * Moves a file.
     * <p>
     * If renaming fails, the file is copied and the source is deleted.
     */
    public static void moveFile(File from, File to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        Preconditions.checkArgument(!from.equals(to), "Source %s and destination %s must be different", from, to);
        // renameTo reports failure by returning false rather than throwing, so copy-and-delete is
        // tried next.
        if (!from.renameTo(to)) {
            copyFile(from, to);
            if (!from.delete()) {
                // If the source cannot be deleted, the copy is removed so the file does not exist
                // in both places.
                if (!to.delete()) {
                    throw new IOException("Unable to delete " + to);
                }
                throw new IOException("Unable to delete " + from);
            }
        }
    }

    /**
     * Gets the parent path of the file.
     * <p>
     * The text after the last separator of the absolute path is removed.
     */
    public static String getParentPath(@NonNull File file) {
        return getParentOfPath(file.getAbsolutePath());
    }

    /**
     * 获取文件路径的父路径
     */
    public static String getParentOfPath(String path) {
        int index = path.lastIndexOf(File.separatorChar);
        // index > 0 keeps a root-level path whole. For example, "/a/b" gives "/a", while "/a" and
        // a name with no separator come back unchanged.
        if (index > 0) {
            return path.substring(0, index);
        }
        return path;
    }

    public static BufferedReader newBufferedReader(File file, Charset charset) throws FileNotFoundException {
        Preconditions.checkNotNull(file);
        Preconditions.checkNotNull(charset);
        return new BufferedReader(
                new InputStreamReader(new FileInputStream(file), charset));
    }

    public static BufferedWriter newBufferedWriter(File file, Charset charset) throws FileNotFoundException {
        return newBufferedWriterAppend(file, false, charset);
    }


    public static BufferedWriter newBufferedWriterAppend(File file, boolean append, Charset charset) throws FileNotFoundException {
        Preconditions.checkNotNull(file);
        Preconditions.checkNotNull(charset);
        // append=false truncates an existing file; true writes at its end.
        return new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file, append), charset));
    }

    public static List<String> readLines(File file) throws IOException {
        // The default charset is platform-dependent; use readLinesCharset for a fixed encoding.
        return readLinesCharset(file, Charset.defaultCharset());
    }

    public static List<String> readLinesCharset(File file, Charset charset) throws IOException {
        LineNumberReader in = null;
        try {
            List<String> list = new ArrayList<String>();
            in = new LineNumberReader(new InputStreamReader(new FileInputStream(file), charset));
            String line;
            // Line terminators are stripped from each returned line.
            while ((line = in.readLine()) != null) {
                list.add(line);
            }
            return list;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Reads the contents of a file into a byte array.
     * The file is always closed.
     *
     * @param file the file to read, must not be <code>null</code>
     * @return the file contents, never <code>null</code>
     */
    public static byte[] readFileToBytes(File file) throws IOException {
        InputStream in = null;
        ByteArrayOutputStream os = null;
        try {
            byte[] buffer = new byte[2048];
            in = new BufferedInputStream(new FileInputStream(file));
            os = new ByteArrayOutputStream();
            while (true) {
                int count = in.read(buffer);
                if (count == -1) break;
                os.write(buffer, 0, count);
            }

            os.flush();
            return os.toByteArray();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Reads the contents of a file into a String. The file is always closed.
     *
     * @param file the file to read, must not be <code>null</code>
     * @return the file contents, never <code>null</code>
     */
    public static String readFileToString(@NonNull File file) throws IOException {
        return readFileToStringCharset(file, Charset.defaultCharset());
    }
}
