package com.torletia.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers.
 */
public class ZipUtils {

    /**
     * Writes srcFileString (a file, or a folder with everything below it) into the zip file
     * zipFileString, replacing it. Entry names start with the source's own name, e.g. "log/a.txt".
     */
    public static void ZipFolder(String srcFileString, String zipFileString) throws Exception {
        File src = new File(srcFileString);
        if (!src.exists()) {
            throw new IOException("not found: " + srcFileString);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileString))) {
            zip(src, src.getName(), out, new File(zipFileString).getCanonicalFile());
        }
    }

    private static void zip(File file, String entryName, ZipOutputStream out, File zipFile) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zip(child, entryName + "/" + child.getName(), out, zipFile);
                }
            }
            return;
        }
        // The zip may be written inside the folder being zipped; it is not added to itself.
        if (file.getCanonicalFile().equals(zipFile)) {
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
