package com.galtetec.lrbasecompose.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files kept by the SDK: a folder path and a file name, one JSON text per file.
 */
public class FileUtils {

    /**
     * The folder dirName under the external storage root, or "" when there is none.
     */
    public static String getSDCardPath(String dirName) {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return "";
        }
        return new File(root, dirName).getPath();
    }

    /**
     * The app's own external folder dirName, or "" when external storage is unavailable.
     */
    public static String getOutsideFilePath(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        return dir == null ? "" : dir.getPath();
    }

    /**
     * The text of dir/fileName, or null when it is missing or unreadable.
     */
    public static String getJsonFormFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes json to dir/fileName, creating dir first. Returns false when the write fails.
     */
    public static boolean saveJsonToFile(String dir, String fileName, String json) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(String.valueOf(json).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
