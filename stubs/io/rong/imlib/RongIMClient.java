// Stand-in for the RongCloud IM SDK: connecting answers with a user id made from the token; blacklist changes succeed while connected;
// it keeps each connected user's conversations, newest first, and the texts sent in them.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;

    private final Map<String, List<Conversation>> conversations = new HashMap<String, List<Conversation>>();

    /**
     * Conversations and texts live only in memory and are lost when the process ends, whereas the
     * SDK keeps messages on the device.
     */
    private final Map<String, List<String>> texts = new HashMap<String, List<String>>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        // Any non-empty token connects, and the callback runs at once on the calling thread,
        // whereas the SDK checks the token with its server, answers later and can call onError.
        if (TextUtils.isEmpty(token)) {
            INSTANCE.currentUserId = null;
            callback.onTokenIncorrect();
        } else {
            INSTANCE.currentUserId = UUID.nameUUIDFromBytes(token.getBytes()).toString();
            callback.onSuccess(INSTANCE.currentUserId);
        }
        return INSTANCE;
    }

    /**
     * The userId is not stored, so adding or removing it changes nothing, and success only
     * reflects whether a user is connected.
     */
    public void addToBlacklist(String userId, OperationCallback callback) {
        answer(callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        answer(callback);
    }

    /**
     * Keeps the conversation as the connected user's newest, in place of an earlier one with the same target.
     */
    public synchronized void keepConversation(Conversation conversation) {
        if (currentUserId == null) {
            return;
        }
        List<Conversation> kept = conversations.get(currentUserId);
        if (kept == null) {
            kept = new ArrayList<Conversation>();
            conversations.put(currentUserId, kept);
        }
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (kept.get(i).getConversationType() == conversation.getConversationType()
                    && kept.get(i).getTargetId().equals(conversation.getTargetId())) {
                kept.remove(i);
            }
        }
        kept.add(0, conversation);
    }

    /**
     * The connected user's conversations, newest first.
     */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> kept = currentUserId == null ? null : conversations.get(currentUserId);
        return kept == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(kept);
    }

    /**
     * Sends the text in the connected user's conversation, which it keeps as that user's newest.
     */
    public synchronized void sendText(Conversation conversation, String text) {
        if (currentUserId == null) {
            return;
        }
        String key = textsKey(conversation.getConversationType(), conversation.getTargetId());
        if (!texts.containsKey(key)) {
            texts.put(key, new ArrayList<String>());
        }
        texts.get(key).add(text);
        keepConversation(conversation);
    }

    /**
     * The texts sent in the connected user's conversation, oldest first.
     */
    public synchronized List<String> getTexts(Conversation.ConversationType type, String targetId) {
        List<String> sent = currentUserId == null ? null : texts.get(textsKey(type, targetId));
        return sent == null ? new ArrayList<String>() : new ArrayList<String>(sent);
    }

    private String textsKey(Conversation.ConversationType type, String targetId) {
        return currentUserId + "/" + type.getName() + "/" + targetId;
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
