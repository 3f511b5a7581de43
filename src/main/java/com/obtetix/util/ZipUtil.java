/*
 * Extracts every entry of a zip archive into a destination directory, creating the directory and
 * any parent folders named in entry paths. Each entry path is resolved through inside, which
 * throws before anything is created if the path would land outside the destination. Entry data is
 * copied in 1 KB chunks. A failure on any entry stops the extraction and is rethrown as an
 * IOException.
 */
package com.obtetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public static void unzip(String zipPath, String destDirPath) throws IOException {
        File file = new File(destDirPath);
        Enumeration<?> enu = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            enu = zipFile.entries();
            // The destination is created before any entry is read, so an archive with no entries
            // still leaves an empty directory.
            file.mkdirs();
            while (enu.hasMoreElements()) {
                ZipEntry zipElement = (ZipEntry) enu.nextElement();
                InputStream read = null;
                FileOutputStream eos = null;
                try {
                    if (zipElement.isDirectory()) {// if it's directory,just
                        // create it.
                        String name = zipElement.getName();
                        // This drops the final character, the trailing separator of a directory
                        // entry: "img/" becomes "img".
                        name = name.substring(0, name.length() - 1);
                        file = inside(destDirPath, name);
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are created for both backslash and slash separators; for
                    // "res/img/a.png" the slash branch creates dest/res/img.
                    int index = zipElement.getName().lastIndexOf('\\');
                    if (index != -1) {
                        file = inside(destDirPath, zipElement.getName().substring(0, index));
                        file.mkdirs();
                    }
                    index = zipElement.getName().lastIndexOf('/');
                    if (index != -1) {
                        file = inside(destDirPath, zipElement.getName().substring(0, index));
                        file.mkdirs();
                    }
                    file = inside(destDirPath, zipElement.getName());
                    read = zipFile.getInputStream(zipElement);
                    // FileOutputStream truncates an existing file, so a duplicate entry name
                    // overwrites the earlier copy.
                    eos = new FileOutputStream(file);

                    int readLen = 0;
                    // read buf and write data to file.
                    byte[] buf = new byte[1024];
                    while ((readLen = read.read(buf)) != -1) {
                        eos.write(buf, 0, readLen);
                    }
                    eos.flush();
                } catch (IOException ie) {
                    ie.printStackTrace();
                    throw new IOException("解压失败：" + ie.toString());
                } finally {
                    // Both streams are closed after each entry, including on failure, so handles
                    // do not build up across entries.
                    FileUtils.closeQuietly(read);
                    FileUtils.closeQuietly(eos);
                }
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            throw new IOException("解压失败：" + ie.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * The file of name under destDirPath; refuses a name that would lead outside it, before
     * anything is created or written.
     */
    private static File inside(String destDirPath, String name) throws IOException {
        File file = new File(destDirPath, name);
        // A separator is appended to both paths, so the destination itself matches while a sibling
        // like "/a/outer/" does not match "/a/out/"; "../x" under "/a/out" becomes "/a/x/" and is
        // rejected.
        String destCanonical = new File(destDirPath).getCanonicalPath() + File.separator;
        if (!(file.getCanonicalPath() + File.separator).startsWith(destCanonical)) {
            throw new IOException("Illegal zip entry: " + name);
        }
        return file;
    }
}
