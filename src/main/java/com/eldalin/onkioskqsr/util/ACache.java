/*
 * Stores Serializable objects with Java serialization, one file per key in a cache subdirectory,
 * and reads them back. get creates a new instance on each call, so every read and write locks on
 * ACache.class instead of on an instance. That lock serializes access across all ACache objects in
 * the process.
 */
package com.eldalin.onkioskqsr.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：每个 key 一个文件，放在应用缓存目录下的 ACache 文件夹，重启后仍可读取。
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // An existing directory is left as it is; the call only creates what is missing.
        dir.mkdirs();
        return new ACache(dir);
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal; for example, key "a" maps to file 97. A
        // null key throws NullPointerException.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        synchronized (ACache.class) {
            ObjectOutputStream out = null;
            try {
                // Opening the FileOutputStream truncates any earlier value for the key. Errors are
                // printed and swallowed, so a failed put never throws to the caller.
                out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
                out.writeObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * @return 缓存的对象，没有或读取失败时返回 null
     */
    public Object getAsObject(String key) {
        synchronized (ACache.class) {
            File file = fileOf(key);
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                in = new ObjectInputStream(fis);
                return in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
