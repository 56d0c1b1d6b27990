package com.dormevio.zhiyue.android.model.meta.push;

import java.io.Serializable;

/**
 * A push message. type is the notice type, pid the app it is for and aid the article or order it
 * is about; qmid and taskid identify the message and the chat room. pushType, systemPush and
 * fromRongyun are set on arrival and say which channel brought it.
 */
public class PushVO implements Serializable {
	private int type;
	private long pid;
	private long aid;
	private String ct;
	private String msg;
	private long qmid;
	private String taskid;
	private String tiid;
	private int sub;
	private String articleContent;
	private String pushType;
	private boolean systemPush;
	private boolean fromRongyun;

	public int getType() {
		return type;
	}

	public long getPid() {
		return pid;
	}

	public long getAid() {
		return aid;
	}

	public String getCt() {
		return ct;
	}

	public String getMsg() {
		return msg;
	}

	public long getQmid() {
		return qmid;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getTiid() {
		return tiid;
	}

	public int getSub() {
		return sub;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public boolean isSystemPush() {
		return systemPush;
	}

	public void setSystemPush(boolean systemPush) {
		this.systemPush = systemPush;
	}

	public boolean isFromRongyun() {
		return fromRongyun;
	}

	public void setFromRongyun(boolean fromRongyun) {
		this.fromRongyun = fromRongyun;
	}
}
