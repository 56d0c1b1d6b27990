/*
 * Backs user data with three stores. Per-user profile JSON goes to a database with a millisecond
 * timestamp. Per-user contact JSON is kept in UserSettings. A single profile string lives in the
 * file "_userInfoMsg", moved there from UserSettings on first read. Database and settings calls
 * pass through without handling errors. File errors are printed and swallowed.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.content.Context;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.sqlite.manager.DbUserInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;

public class UserInfoStorage extends StringStorage {
    private final UserSettings userSettings;
    private final DbUserInfoManager dbUserInfoManager;

    /**
     * One shared file name with no user id, used only by the no-argument read and the one-argument
     * store.
     */
    private String fileName = "_userInfoMsg";

    public UserInfoStorage(StorageConfig config, UserSettings userSettings,
                           Context context) {
        super(config);
        this.userSettings = userSettings;
        this.dbUserInfoManager = new DbUserInfoManager(context);
    }

    /**
     * With isTimeStamp false, any stored JSON is returned whatever its age. With true, only a
     * fresh entry is returned. Otherwise the result is null.
     */
    public String readUserInfo(String user_id, boolean isTimeStamp) {
        String json = null;
        DBUserInfo dbUserInfo = dbUserInfoManager.getUserInfo(user_id);
        if (dbUserInfo != null) {
            if (isTimeStamp) {
                long time = System.currentTimeMillis();
                try {
                    // cached entry stays valid for 12 hours
                    long storeTime = Long.parseLong(dbUserInfo.getTimeStamp()) + 43200000L;
                    // Stored at 1,000,000 ms, the entry is returned until 43,201,000 ms inclusive
                    // and null after that.
                    if (time <= storeTime) {
                        json = dbUserInfo.getJson();
                    }
                } catch (Exception e) {
                }
            } else {
                json = dbUserInfo.getJson();
            }
        }
        return json;
    }

    public void storeUserInfo(String json, String user_id) {
        // The timestamp is taken at write time, so each store restarts the freshness window.
        String timeStamp = Long.toString(System.currentTimeMillis());
        DBUserInfo user_info = new DBUserInfo(user_id, json, timeStamp);
        dbUserInfoManager.updateUserInfo(user_info);
    }

    public String readUserContact(String user_id) {
        return userSettings.getUserContact(user_id);
    }

    public void storeUserContact(String json, String user_id) {
        userSettings.setUserContact(json, user_id);
    }

    public String readUserInfo() {
        // A non-blank settings value is returned at once and copied into the file. The settings
        // copy is removed only after that write succeeds.
        String content = userSettings.getUserInfo();
        if (StringUtils.isNotBlank(content)) {
            boolean storeFailed = false;
            try {
                storeStringToFile(content, fileName);
            } catch (IOException e) {
                e.printStackTrace();
                storeFailed = true;
            } finally {
                // the settings copy is kept when it could not be moved to the file
                if (!storeFailed) {
                    userSettings.removeUserInfo();
                }
            }
        } else {
            try {
                // Reached when settings hold a blank value. A read failure returns that blank
                // value, which may be null.
                content = readStoredFileToString(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public void storeUserInfo(String content) {
        // Blank content is ignored, so the previous file contents survive.
        if (!StringUtils.isBlank(content)) {
            try {
                storeStringToFile(content, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
