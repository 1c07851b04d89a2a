/*
 * Keeps named text files in the app cache, using external storage when it is mounted and internal
 * storage otherwise. Names are stripped of path and reserved characters before use. I/O errors are
 * printed and swallowed, so writes and deletes fail silently and reads return null.
 */
package com.ls.erota.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static void writeToCacheFile(String filePath, String text, Context context) {

        try {
            File file = getCacheFileWithName(filePath, context);
            // Returns false if the file already exists, but FileWriter then truncates it, so a
            // write always replaces the old content.
            file.createNewFile();
            // Closed even when the write or flush throws.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(text);
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteCacheFile(String filePath, Context context) {
        try {
            // The result of delete is ignored, so a missing file is not treated as an error.
            getCacheFileWithName(filePath, context).delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFromCacheFile(String filePath, Context context) {
        try {
            File file = getCacheFileWithName(filePath, context);
            // Closed even when the read throws.
            try (FileInputStream fis = new FileInputStream(file)) {
                return convertStreamToString(fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String convertStreamToString(InputStream is) throws IOException {
        // Decodes with the platform default charset, which is also the one FileWriter uses when
        // writing.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int count;
        // Read as is, line breaks included, so the text comes back as it was stored.
        while ((count = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }
        // This also closes the wrapped stream; the caller's try-with-resources closing it again
        // does no harm.
        reader.close();
        return sb.toString();
    }

    private static File getCacheFileWithName(String filePath, Context context) throws IOException {
        // The directory is chosen anew on every call, so if the mount state changes between a
        // write and a read, the read looks in the other directory and returns null.
        File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir()
                : context.getCacheDir();

        return new File(cacheDir, cleanFileName(filePath));
    }

    private static String cleanFileName(String filePath) {
        // Each of | ? * < " : > + [ ] / ' becomes '-', so "a/b:c" maps to "a-b-c" and a slash
        // can't point into a subfolder.
        return filePath.replaceAll("[|?*<\":>+\\[\\]/']", "-");
    }
}
