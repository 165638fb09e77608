package com.torletia.commonlib.util.net;

import java.io.File;

/**
 * File helpers.
 */
public class CommonFileUtils {

    /**
     * Deletes the folder (or file) and everything below it. Returns false when the path is empty,
     * does not exist, or something could not be deleted.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.exists() && delete(file);
    }

    private static boolean delete(File file) {
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return file.delete() && ok;
    }
}
