package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * The post two users talk about and the dialog user it belongs to.
 */
public class TalkPostData implements Serializable {
	private String itemId;
	private String dialogUserId;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getDialogUserId() {
		return dialogUserId;
	}

	public void setDialogUserId(String dialogUserId) {
		this.dialogUserId = dialogUserId;
	}
}
