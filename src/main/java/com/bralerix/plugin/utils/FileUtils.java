/*
 * Static helpers for files in the app's private files directory, the app's assets and the wider
 * file system. saveToFileCacheSync writes one string with Java serialization to a file under
 * App.getContext().getFilesDir(), and loadInfoFromFileCacheSync reads it back. Both must get the
 * same file name, and the loader expects a file the saver wrote. The other helpers read a whole
 * asset into a UTF-8 string, extract a zip archive into a directory, delete a file or directory
 * tree, and copy one file to another. Most failures are logged through Logger and reported by
 * return value; loadInfoFromFileCacheSync and copyFile instead throw them to the caller.
 */
package com.bralerix.plugin.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bralerix.plugin.manager.App;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    /**
     * The target path is the files directory plus "/" plus fileName, and any existing file there
     * is overwritten. An IOException from opening, writing or syncing is logged and swallowed, so
     * the caller gets no signal that the write failed.
     */
    public static void saveToFileCacheSync(@NonNull String info, @NonNull String fileName) {
        String filePath = App.getContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            objectOutStream = new ObjectOutputStream(fileOutputStream);
            objectOutStream.writeObject(info);
            fileOutputStream.getFD().sync();
        } catch (IOException e) {
            Logger.e(LOG_TAG, "Fail to save to file cache: " + e);
            e.printStackTrace();
        } finally {
            // This runs whether or not the write failed. A stream is closed only if it was
            // created, so when the FileOutputStream constructor throws, both streams are null and
            // nothing is closed.
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (objectOutStream != null)
                    objectOutStream.close();
            } catch (IOException e) {
                Logger.e(LOG_TAG, "Fail to close file cache: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the single object that saveToFileCacheSync wrote for the same fileName and casts it to
     * String. Unlike the saver, it logs and then rethrows IOException, which includes a missing
     * file, and ClassNotFoundException. A stored object that is not a String raises
     * ClassCastException, which is neither caught nor logged.
     */
    public static String loadInfoFromFileCacheSync(@NonNull String fileName) throws IOException, ClassNotFoundException  {
        String filePath = App.getContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        String object;
        InputStream inputStream = null;
        ObjectInputStream objectInStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            objectInStream = new ObjectInputStream(inputStream);
            object = (String) objectInStream.readObject();
        } catch (IOException e) {
            Logger.e(LOG_TAG, "Fail to load from file cache: " + e);
            e.printStackTrace();
            throw e;
        } catch (ClassNotFoundException e) {
            Logger.e(LOG_TAG, "Fail to load from file cache: " + e);
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (objectInStream != null)
                    objectInStream.close();
            } catch (IOException e) {
                Logger.e(LOG_TAG, "Fail to close file cache: " + e);
                e.printStackTrace();
            }
        }
        // Both catch blocks rethrow, so this line is reached only after readObject succeeded, and
        // object is always assigned here.
        return object;
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null when opening or reading it throws
     * IOException. The buffer is sized from available() and filled by one read call.
     */
    @Nullable
    public static String readStringFromAssets(@NonNull String file) {
        String json = null;
        try (InputStream is = App.getContext().getAssets().open(file)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Logger.w(LOG_TAG, "readStringFromAssets fail: " + file, e);
        }
        return json;
    }

    /**
     * Extracts every entry of the zip file at zipname into path and returns true, or returns false
     * after any IOException. Entry names are appended to path with no separator, so path must end
     * with one: "/data/x/" plus "a/b.txt" gives "/data/x/a/b.txt".
     */
    public static boolean unpackZip(String zipname, String path) {
        Logger.d(LOG_TAG, "unpackZip, zipname: " + zipname + ", path: " + path);

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipname)))) {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            String canonicalBase = new File(path).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // Rejects any entry whose resolved path leaves the target directory, such as
                // "../a.txt". Because canonicalBase ends with a separator, "/data/x2/..." does not
                // pass as inside "/data/x". The throw aborts the whole extraction and the method
                // returns false, leaving entries already written in place.
                if (!new File(path + filename).getCanonicalPath().startsWith(canonicalBase)) {
                    throw new IOException("Zip entry is outside of the target dir: " + filename);
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                // The entry's parent directory must already exist. That holds only if the archive
                // lists the directory entry before its files; otherwise this constructor throws
                // and the method returns false.
                try (FileOutputStream fout = new FileOutputStream(path + filename)) {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.w(LOG_TAG, "unpackZip fail", e);
            return false;
        }

        return true;
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. A path that does
     * not exist is ignored, and the results of delete are discarded, so a partial failure goes
     * unnoticed.
     */
    public static void deleteFile(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteFile(file);
                    }
                }
            }
            path.delete();
        }
    }

    /**
     * Copies in 1 KB chunks, creating or truncating targetFile. The nested finally blocks close
     * the output and then the input even when a read or write throws, and every IOException
     * reaches the caller.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(targetFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
