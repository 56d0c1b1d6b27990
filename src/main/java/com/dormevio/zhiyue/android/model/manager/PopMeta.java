package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.service.NoticeType;

import io.rong.imlib.model.Conversation;

/**
 * What an in-app pop banner shows and opens: a chat message (isFromRongyun, with the chat's
 * name, target id and type) or a notice, such as a comment reply opening an article (by tiid
 * for a tabloid article) at a floor. msgType is the kind of message.
 */
public class PopMeta {
	public boolean isFromRongyun;
	public NoticeType noticeType;
	public String msgType;
	public String content;
	public String name;
	public String taskId;
	public Conversation.ConversationType chattingType;
	public String articleId;
	public String tiid;
	public String floor;
}
