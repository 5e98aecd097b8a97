/*
 * Provides static helpers for files on disk: a readable size string, single-file deletion,
 * recursive size and file counts, and ZIP extraction and creation. Extraction walks each archive
 * entry, sends every output path through resolveEntry, which rejects any path whose canonical form
 * leaves the output directory, and copies the entry bytes into place. Compression walks the source
 * tree through the recursive addToZip, which names each entry by its path relative to the source.
 * All streams are closed in finally blocks.
 */
package com.weldavik.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    /**
     * Picks the largest unit the size reaches and divides by the matching power of 1024. "#.00"
     * drops a zero integer part, so 0 becomes ".00" and is prefixed with "0" to give "0.00B". 1536
     * gives 1.5, formatted as "1.50KB".
     */
    public static String formatSize(long size) {
        String suffix;
        double fSize;
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024L) {
            fSize = size;
            suffix = "B";
        } else if (size < 1024L * 1024L) {
            suffix = "KB";
            fSize = size / 1024.0;
        } else if (size < 1024L * 1024L * 1024L) {
            suffix = "MB";
            fSize = size / (1024.0 * 1024.0);
        } else {
            suffix = "G";
            fSize = size / (1024.0 * 1024.0 * 1024.0);
        }
        StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
        resultBuffer.append(suffix);
        String newSize = resultBuffer.toString();
        if (newSize.startsWith("."))
            newSize = "0" + newSize;
        return newSize;
    }

    /** Deletes the file at path; false when there was none or it could not be deleted. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Returns 0 for null, for a plain file or when the listing fails. Otherwise it sums each
     * file's length and, for each subdirectory, the length File reports for the directory itself
     * plus its recursive total.
     */
    public static long getFolderSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return dirSize;
        }
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += file.length();
                dirSize += getFolderSize(file);
            }
        }
        return dirSize;

    }

    /**
     * Any IOException while opening the archive or writing an entry is printed and rethrown as a
     * new IOException whose message carries the original's toString. Streams and the archive are
     * closed in finally blocks, and close failures are ignored.
     */
    public static void unzip(String zipFileName, String outputDirectory) throws IOException {
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipFileName);
            Enumeration e = zipfile.entries();
            ZipEntry zipEntry = null;
            new File(outputDirectory).mkdirs();
            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();
                String fileName = zipEntry.getName();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (zipEntry.isDirectory()) {
                        String name = zipEntry.getName();
                        // Directory entry names end with a separator, so the last character is
                        // dropped before the directory is created, e.g. "res/img/" becomes
                        // "res/img".
                        name = name.substring(0, name.length() - 1);
                        resolveEntry(outputDirectory, name).mkdirs();
                        continue;
                    }
                    File f = resolveEntry(outputDirectory, zipEntry.getName());
                    // Parent folders are created for both backslash and slash separators, since an
                    // entry may name its path with either, so that the FileOutputStream below has
                    // an existing parent.
                    if (fileName.lastIndexOf("\\") != -1) {
                        resolveEntry(outputDirectory, fileName.substring(0, fileName.lastIndexOf("\\")))
                                .mkdirs();
                    }
                    if (fileName.lastIndexOf("/") != -1) {
                        resolveEntry(outputDirectory, fileName.substring(0, fileName.lastIndexOf("/")))
                                .mkdirs();
                    }
                    in = zipfile.getInputStream(zipEntry);
                    out = new FileOutputStream(f);
                    byte[] by = new byte[1024];
                    int c;
                    while ((c = in.read(by)) != -1) {
                        out.write(by, 0, c);
                    }
                    out.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    throw new IOException("解压失败：" + e2.toString());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e2) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            throw new IOException("解压失败：" + e2.toString());
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Canonicalizes the output directory and the joined target, which resolves ".." and symbolic
     * links, and throws unless the target lies under the base or is the base itself. With output
     * "/data/out", the name "a/../b" resolves to "/data/out/b" and passes, while "../x" resolves
     * to "/data/x" and throws. The trailing separator on the base stops a sibling such as
     * "/data/outer" from matching by prefix.
     */
    private static File resolveEntry(String outputDirectory, String name) throws IOException {
        String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(outputDirectory + File.separator + name);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath) && !(targetPath + File.separator).equals(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * A plain file becomes one entry named by its file name. For a directory, each child is added
     * with an empty prefix, so the directory's own name does not appear in the entry paths.
     */
    public static void zip(String fileName, String zipfileName) throws IOException {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(new File(
                    zipfileName)));
            File sourceFile = new File(fileName);
            if (sourceFile.isFile()) {
                addToZip(out, sourceFile, "");
            } else {
                File[] files = sourceFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addToZip(out, files[i], "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Subdirectories recurse with their name and "/" appended to the prefix. Only files produce
     * entries, so a directory with no files anywhere beneath it leaves nothing in the archive. The
     * file is opened before putNextEntry, so a file that cannot be opened fails without leaving an
     * entry open.
     */
    private static void addToZip(ZipOutputStream out, final File file, String dir)
            throws IOException {
        FileInputStream in = null;
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addToZip(out, files[i], dir + file.getName() + "/");
                }
            } else {
                byte[] buffer = new byte[4 * 1024];
                in = new FileInputStream(file);
                out.putNextEntry(new ZipEntry(dir + file.getName()));
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each subdirectory adds its own recursive count and subtracts one for itself, so only
     * non-directory entries are counted. A folder holding a.txt and sub/, where sub/ holds b.txt
     * and c.txt, gives 2 + 2 - 1 = 3.
     */
    public long countFiles(File directory) {
        File[] files = directory.listFiles();
        long count = files.length;

        for (File file : files) {
            if (file.isDirectory()) {
                count += countFiles(file);
                count--;
            }
        }
        return count;
    }
}
