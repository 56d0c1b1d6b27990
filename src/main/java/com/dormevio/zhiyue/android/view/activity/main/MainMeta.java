/*
 * Describes what a main feed screen shows: which clip, data type and show type, the active tag,
 * sort and filter, extra params, and jump data such as a notice type, push payload or draft. It is
 * also an IClipItemFiler, handing its filter string to clip item loading. clone makes a separate
 * copy. reset points this same object at another channel. clearJumpData drops the jump fields.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.manager.AbstractClipItemManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MainMeta implements AbstractClipItemManager.IClipItemFiler{

	public String clipId;

	public String title;

	public IReLoadableMainActivity.DataType dataType;

	public int showType;

	public boolean main;

	/**
	 * 频道是否是非公开的
	 */
	public boolean privated;

	/**
	 * 当前正在使用的TAG，如果tag为null，表示没有使用
	 */
	public String tag;

	/**
	 * 频道TAG
	 */
	public List<ClipMeta.Tag> tags;

	public String draft;

	public String noticeType;

	public PushVO pushVO;

	public String userId;

	/**
	 * 标识当前的数据是通过远程加载到的
	 */
	public boolean isRemote;

	/**
	 * 是否隐藏快捷方式菜单
	 */
	public boolean hideOpenMenu;

	/**
	 * 当前子栏目
	 */
	public int sub;

	/**
	 * 是否显示离我最近
	 */
	public boolean lbs;

	/**
	 * 是否显示滑动提示，默认显示
	 */
	public boolean needSlide = true;

	/**
	 * Extra channel parameters; only the streetType entry is read here, by isProductSelected and
	 * isProductGroup.
	 */
	public Map<String, String> params;

	public String sort;

	public String filter;




	public MainMeta() {

	}

	/**
	 * Fields not set here keep their defaults: tag, draft, sort and filter stay null, sub stays 0,
	 * and needSlide stays true from its initializer.
	 */
	public MainMeta(String clipId, String title, IReLoadableMainActivity.DataType dataType, int showType, boolean main, boolean privated,
			List<ClipMeta.Tag> tags, Map<String, String> params) {
		super();
		this.clipId = clipId;
		this.title = title;
		this.dataType = dataType;
		this.showType = showType;
		this.main = main;
		this.privated = privated;
		this.tags = tags;
		this.hideOpenMenu = false;
		this.lbs = false;
		this.params = params;
	}

	/**
	 * Shallow copy: tags, params and pushVO are shared with the source, so changing the list or
	 * map through one object changes it for both.
	 */
	@Override
	public MainMeta clone() {
		MainMeta meta = new MainMeta(clipId, title, dataType, showType, main, privated, tags, params);
		meta.setTag(tag);
		meta.draft = draft;
		meta.noticeType = noticeType;
		meta.pushVO = pushVO;
		meta.userId = userId;
		meta.isRemote = isRemote;
		meta.hideOpenMenu = hideOpenMenu;
		meta.sub = sub;
		meta.lbs = lbs;
		meta.needSlide = needSlide;
		meta.sort = sort;
		meta.filter = filter;
		return meta;
	}

	/**
	 * Rebinds this object in place and returns it for chaining; noticeType and pushVO are cleared
	 * and hideOpenMenu is reset, while draft, userId, isRemote, main, needSlide, sort and filter
	 * keep their old values.
	 */
	public MainMeta reset(String clipId, String tag, String title, IReLoadableMainActivity.DataType dataType, int showType, boolean privated,
			List<ClipMeta.Tag> tags, int sub, boolean lbs, Map<String, String> params) {
		this.clipId = clipId;
		this.title = title;
		this.dataType = dataType;
		this.showType = showType;
		this.privated = privated;
		this.tags = tags;
		this.tag = tag;
		this.noticeType = null;
		this.pushVO = null;
		this.hideOpenMenu = false;
		this.sub = sub;
		this.lbs = lbs;
		this.params = params;
		return this;
	}

	public boolean isLbs() {
		return lbs;
	}

	public void setLbs(boolean lbs) {
		this.lbs = lbs;
	}

	public int getSub() {
		return sub;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public boolean isHideOpenMenu() {
		return hideOpenMenu;
	}

	public MainMeta setHideOpenMenu(boolean hideOpenMenu) {
		this.hideOpenMenu = hideOpenMenu;
		return this;
	}

	public boolean isRemote() {
		return isRemote;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<ClipMeta.Tag> getTags() {
		return tags;
	}

	public void setTags(List<ClipMeta.Tag> tags) {
		this.tags = tags;
	}

	public boolean isPrivated() {
		return privated;
	}

	public void setPrivated(boolean privated) {
		this.privated = privated;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	/**
	 * Clears noticeType, pushVO and draft together; reset clears only the first two, so a draft
	 * outlives a reset unless this is called.
	 */
	public void clearJumpData() {
		noticeType = null;
		pushVO = null;
		draft = null;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public IReLoadableMainActivity.DataType getDataType() {
		return dataType;
	}

	public void setDataType(IReLoadableMainActivity.DataType dataType) {
		this.dataType = dataType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Returns the key for this feed's last-update record: the clip id for a clip feed, a fixed
	 * name for the user and liked feeds, and null for any other data type; dataType must be
	 * non-null, since switching on a null enum throws NullPointerException.
	 */
	public String getCurLastUpdateName() {
		String lastUpdateName = null;

		switch (dataType) {
		case CLIP_FEED:
			lastUpdateName = clipId;
			break;
		case USER_FEED:
			lastUpdateName = "user-feed";
			break;
		case MYLIKE_FEED:
			lastUpdateName = "my-liked";
			break;
		}
		return lastUpdateName;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public boolean isNeedSlide() {
		return needSlide;
	}

	public void setNeedSlide(boolean needSlide) {
		this.needSlide = needSlide;
	}

	/**
	 * True only when params holds streetType "1"; null params or a missing key give false, and
	 * isProductGroup below works the same way with "2".
	 */
	public boolean isProductSelected() {
		return params == null ? false : "1".equals(params.get("streetType"));
	}
	
	public boolean isProductGroup() {
		return params == null ? false : "2".equals(params.get("streetType"));
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * A sort view is needed only when neither a tag nor a filter is set; for example, tag "a" with
	 * a blank filter gives false.
	 */
	public boolean needSortView() {
		return StringUtils.isBlank(tag) && StringUtils.isBlank(filter);
	}
	
	/**
	 * The filter string is the value this object supplies as the tag info filter for
	 * IClipItemFiler.
	 */
	@Override
	public String getTagInfoFilters() {
		return filter;
	}
	
	public PushVO getPushVO() {
	    return pushVO;
	}
	
	public void setPushVO(PushVO pushVO) {
	    this.pushVO = pushVO;
	}
}
