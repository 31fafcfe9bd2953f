package de.selrotia.base.util;

import android.content.Context;

import de.selrotia.base.io.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the app's small text files.
 */
public class FileManager {

    /**
     * Makes sure the app's files folder exists before the first file is read or written there.
     */
    public static void prepareInstance(Context context) {
        File dir = context.getFilesDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(FileManager.class, "cannot create " + dir);
        }
    }

    public static String getContent(File file) throws IOException {
        return StreamUtil.getContent(new FileInputStream(file));
    }

    /**
     * Writes the content as UTF-8, replacing the file. Returns false, after logging, when that
     * fails.
     */
    public static boolean putContent(File file, String content) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(FileManager.class, e);
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
