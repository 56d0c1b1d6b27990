package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;
import android.net.Uri;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * The app's door to the RongCloud IM.
 */
public class RongCloudWrapper {
	private static final String TAG = "RongCloudWrapper";

	public interface ConnectCallback {
		void onSuccess();

		void onFailed();
	}

	/**
	 * In the IM's push process only the IM itself starts; the main process also counts messages.
	 */
	public static void init(Context context, boolean pushProcess) {
		RongIM.init(context);
		if (!pushProcess) {
			RongCloudEvent.init(context);
		}
	}

	/**
	 * Connects the IM with the user's IM token; on success the user's name and avatar are what
	 * chats show for them.
	 */
	public static void connect(String token, final User user, final ConnectCallback callback) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				if (user != null) {
					String avatar = StringUtils.isNotBlank(user.getAvatar()) ? ZhiyueUrl.genImageUrl0(user.getAvatar(),
							ImageLoaderZhiyue.SizeModel.width50dp, ImageLoaderZhiyue.SizeModel.height50dp) : null;
					refreshUserInfoCache(user.getId(), user.getName(), avatar == null ? null : Uri.parse(avatar));
				}
				callback.onSuccess();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.e(TAG, "connect failed: " + errorCode.getMessage());
				callback.onFailed();
			}

			@Override
			public void onTokenIncorrect() {
				Log.e(TAG, "connect failed: token incorrect");
				callback.onFailed();
			}
		});
	}

	public static void refreshUserInfoCache(String userId, String name, Uri avatar) {
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, avatar));
	}

	/**
	 * add true puts the user on the IM blacklist, false takes them off.
	 */
	public static void addBlack(String userId, boolean add, RongIMClient.OperationCallback callback) {
		if (add) {
			RongIMClient.getInstance().addToBlacklist(userId, callback);
		} else {
			RongIMClient.getInstance().removeFromBlacklist(userId, callback);
		}
	}

	public static void startGroupChatting(Context context, String groupId, String title) {
		RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
	}
}
