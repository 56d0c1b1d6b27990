// Stand-in for the RongCloud IM SDK: connecting answers with a user id made from the token; blacklist changes succeed while connected.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.UUID;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            INSTANCE.currentUserId = null;
            callback.onTokenIncorrect();
        } else {
            INSTANCE.currentUserId = UUID.nameUUIDFromBytes(token.getBytes()).toString();
            callback.onSuccess(INSTANCE.currentUserId);
        }
        return INSTANCE;
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        answer(callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        answer(callback);
    }

    private void answer(OperationCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.IPC_DISCONNECT);
        } else {
            callback.onSuccess();
        }
    }

    public enum ErrorCode {
        IPC_DISCONNECT(-2, "IM is not connected");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public static abstract class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
