/*
 * Keeps text replies on disk, one file per key, in the directory named by the "gPathCatch" config
 * value. A single shared instance is made on first use, and making it starts a background sweep of
 * files older than twelve days. HttpTask reads entries through readIfFresh, writes them after an
 * accepted reply and deletes them when a listener rejects cached content.
 */
package com.lanreza.vmplayer.net;

import android.util.Log;

import com.lanreza.vmplayer.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {
    private static FileCache instance = null;

    public static FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    private FileCache() {
        cacheDir = new File(AppConfig.getValue("gPathCatch"));
        new Thread(new CleanupTask(this)).start();
    }

    private File cacheDir;

    public void clearExpired() {
        final long now = System.currentTimeMillis();
        File files[] = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                long lastModified = file.lastModified();
                // Uses the absolute age, so a file dated more than the limit ahead of now is
                // removed as well.
                long age = (lastModified - now);
                if (age < 0)
                    age = -age;
                // keep files younger than 12 days
                if (age > 1036800000L) {
                    Log.w("FileCache", "delete:" + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    public File getFile(String key) {
        return new File(cacheDir, key);
    }

    public void deleteFile(String key) {
        File f = new File(cacheDir, key);
        if (f != null) {
            f.delete();
        }
    }

    /**
     * maxAge is in seconds, and a negative value turns the age check off. The age is cut to whole
     * seconds, so with maxAge 86400 (24 hours) a file 86399.9 s old is still read. Returns null
     * for a missing, stale or unreadable file.
     */
    public String readIfFresh(String key, long maxAge) {
        String fileContent = null;
        byte[] buffer = new byte[1024];
        File f = getFile(key);
        if (f != null && f.exists() && f.isFile()) {
            long age = System.currentTimeMillis() - f.lastModified();
            if (maxAge < 0 || age / 1000 < maxAge) {
                try {
                    FileInputStream fis = new FileInputStream(f);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    try {
                        int read;
                        while ((read = fis.read(buffer)) != -1) {
                            bos.write(buffer, 0, read);
                        }
                    } finally {
                        fis.close();
                    }
                    // Decodes with the platform default charset, the same one writeFile encodes
                    // with, so entries round-trip on one device.
                    fileContent = bos.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }

    public void writeFile(String key, String value) {
        File f = getFile(key);
        try {
            // Opened without append, so an existing entry is replaced rather than extended. Write
            // errors are only printed.
            FileOutputStream fos = new FileOutputStream(f, false);
            try {
                fos.write(value.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
