/*
 * Keeps two per-user strings, a build parameter and app resources, in separate files. Each read
 * first checks UserSettings. A value found there is written to the file and deleted from settings
 * once that write succeeds, so later reads come from the file. Any I/O error is printed and
 * swallowed, so callers never see an exception.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;

public class BuildParamStorage extends StringStorage {

    /**
     * Suffix for the app-resource file used by storeAppRes and readAppRes, for example
     * "7_buildParamStorage".
     */
    private String fileName = "buildParamStorage";
    /**
     * Suffix for the build-parameter file used by store and content, for example
     * "7_buildParamStorageLocal".
     */
    private String fileNameLocal = "buildParamStorageLocal";

    private final UserSettings userSettings;

    public BuildParamStorage(StorageConfig config, UserSettings userSettings) {
        super(config);
        this.userSettings = userSettings;
    }

    public void store(String uid, String content) {
        if (!StringUtils.isBlank(content)) {
            String objfileName = uid + "_" + fileNameLocal;
            Log.d("BuildParamStorage", "store = " + content);
            try {
                storeStringToFile(content, objfileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String content(String uid) {
        String objfileName = uid + "_" + fileNameLocal;
        String content = null;
        // The settings value wins over the file whenever it is non-blank.
        String buildParam = userSettings.getBuildParam(uid);
        if (StringUtils.isNotBlank(buildParam)) {
            boolean storeFailed = false;
            try {
                // The settings value is returned even if the file write below fails.
                content = buildParam;
                storeStringToFile(content, objfileName);
            } catch (IOException e) {
                e.printStackTrace();
                storeFailed = true;
            } finally {
                // the settings copy is kept when it could not be moved to the file
                if (!storeFailed) {
                    userSettings.removeBuildParam(uid);
                }
            }
        } else {
            try {
                // When the read throws, content stays null and null is returned.
                content = readStoredFileToString(objfileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The full content string is logged on every read.
        Log.d("BuildParamStorage", "read = " + content);
        return content;
    }

    public void storeAppRes(String uid, String content) {
        if (!StringUtils.isBlank(content)) {
            String objfileName = uid + "_" + fileName;
            Log.d("BuildParamStorage", "storeAppRes = " + content);
            try {
                storeStringToFile(content, objfileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String readAppRes(String uid) {
        // A non-blank settings value is returned directly after the move to the file is tried.
        String content = userSettings.getAppRes(uid);
        String objfileName = uid + "_" + fileName;
        if (StringUtils.isNotBlank(content)) {
            boolean storeFailed = false;
            try {
                storeStringToFile(content, objfileName);
            } catch (IOException e) {
                e.printStackTrace();
                storeFailed = true;
            } finally {
                // the settings copy is kept when it could not be moved to the file
                if (!storeFailed) {
                    userSettings.removeAppRes(uid);
                }
            }
        } else {
            try {
                // A failed file read leaves content as the blank settings value it already holds,
                // and that is what is returned.
                content = readStoredFileToString(objfileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("BuildParamStorage", "readAppRes read = " + content);
        return content;
    }
}
