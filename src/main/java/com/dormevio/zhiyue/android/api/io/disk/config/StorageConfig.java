package com.dormevio.zhiyue.android.api.io.disk.config;

import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;

/**
 * Where a StringStorage keeps its files: the app's cache folder that SystemManagers picks, asked
 * again on each use so a deleted folder is made anew.
 */
public class StorageConfig {
    private final SystemManagers systemManagers;

    public StorageConfig(SystemManagers systemManagers) {
        this.systemManagers = systemManagers;
    }

    public File getStorageDir() {
        return systemManagers.getAppCacheDir();
    }
}
