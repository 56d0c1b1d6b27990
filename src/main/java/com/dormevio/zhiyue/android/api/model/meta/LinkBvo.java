package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a feed entry leads: a link type, the id it opens, its column and extra data. needLogin 1
 * makes the jump ask for a login first.
 */
public class LinkBvo implements Serializable, LinkJumper.LinkMeta {
	private String type;
	private String id;
	private String clipId;
	private int needLogin;
	private Map<String, String> data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	@Override
	public String getLinkType() {
		return type;
	}

	@Override
	public String getLinkId() {
		return id;
	}

	@Override
	public boolean needLoginIn() {
		return needLogin == 1;
	}

	@Override
	public Map<String, String> getLinkData() {
		return data;
	}
}
