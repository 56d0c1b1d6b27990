/*
 * Reads and writes one string per user id through the file helpers inherited from StringStorage.
 * Both methods build the same file name, so a read finds exactly what the matching store wrote.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class AppCountModifiedStorage extends StringStorage {
    public static final String FILE_NAME = "appCountModified";

    public AppCountModifiedStorage(StorageConfig config) {
        super(config);
    }

    public void storeAppAppcount(String uid, String appcount) throws IOException {
        // A blank count is skipped, so any value already on disk is kept rather than replaced with
        // empty text.
        if (!StringUtils.isBlank(appcount)) {
            // For uid "42" the file is "42_appCountModified"; a null uid yields
            // "null_appCountModified".
            String filename = uid + "_" + FILE_NAME;
            storeStringToFile(appcount, filename);
        }
    }

    public String readAppAppcount(String uid) throws IOException {
        String filename = uid + "_" + FILE_NAME;
        String appcounstr = readStoredFileToString(filename);
        return appcounstr;
    }
}
