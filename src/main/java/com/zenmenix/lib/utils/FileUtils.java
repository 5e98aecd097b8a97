package com.zenmenix.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /** The app's own folder on external storage (files dir when there is none), without a trailing separator. */
    public static String getRootPath() {
        Context context = AppHelper.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static File getCacheDir() {
        return AppHelper.getContext().getCacheDir();
    }

    /** Bytes in the folder and its sub-folders; 0 when it does not exist. */
    public static long getFolderSize(String path) {
        return com.weldavik.util.FileUtils.getFolderSize(new File(path));
    }

    /** Zips the folder's files (paths relative to the folder) into zipPath, replacing it. */
    public static void zipFolder(String folderPath, String zipPath) throws IOException {
        File folder = new File(folderPath);
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (folder.exists()) {
                addToZip(out, folder, "");
            }
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String prefix) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        byte[] buf = new byte[8192];
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                addToZip(out, child, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(child)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            out.closeEntry();
        }
    }
}
