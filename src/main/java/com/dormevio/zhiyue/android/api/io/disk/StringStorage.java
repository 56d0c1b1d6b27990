/*
 * Each name maps to a file under config.getStorageDir(), resolved again on every call; a write
 * replaces the whole file, a read returns all of it as text, or null when absent, and a removal
 * deletes it without reporting whether it existed.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text kept in files of the storage folder, one file per name, as UTF-8.
 */
public class StringStorage {
    protected final StorageConfig config;

    public StringStorage(StorageConfig config) {
        this.config = config;
    }

    /**
     * No check on the name; a name with separators reaches below the storage directory.
     */
    public File getStoredFile(String fileName) {
        return new File(config.getStorageDir(), fileName);
    }

    /**
     * Replaces whatever the file held.
     */
    public void storeStringToFile(String content, String fileName) throws IOException {
        // A missing file is created and an existing one truncated.
        OutputStream out = new FileOutputStream(getStoredFile(fileName));
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when nothing was stored under this name.
     */
    public String readStoredFileToString(String fileName) throws IOException {
        File file = getStoredFile(fileName);
        // A missing file gives null, while an existing empty file gives "".
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once, so multi-byte characters split across
            // reads stay whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public void removeStoredFile(String fileName) {
        // The boolean from delete is dropped, so a missing file and a failed delete look the same.
        getStoredFile(fileName).delete();
    }
}
