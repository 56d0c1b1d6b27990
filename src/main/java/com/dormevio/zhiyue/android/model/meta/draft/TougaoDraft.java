/*
 * Keeps what the column submit screens gather for one article, on top of Draft's time, text and
 * status. That covers target, entry, title, pictures, contact, attached link, tags, location and
 * edit state. Every field the constructor does not take is set through plain setters with no
 * checks. viewPostText lets the title stand in for the text wherever the draft is shown.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * An article submitted to a column (target), written in the submit screens. With an itemId it
 * edits that article instead of posting a new one. url and urlType are the link of a profile ad.
 */
public class TougaoDraft extends Draft {

	String title;
	String target;
	String entry;
	List<ImageDraftImpl> images;
	Contact contact;
	ItemLink itemLink;
	String itemId;
	String issueId;
	String tagId;
	String tagInfoId;
	String loc;
	String url;
	int urlType;
	boolean fromArticleDetailEdit;
	/**
	 * Whether the submit screen has this draft in its local table.
	 */
	boolean savedDB;

	/**
	 * The public no-argument constructor leaves all fields at their defaults: objects null,
	 * urlType 0, both flags false.
	 */
	public TougaoDraft() {
	}

	/**
	 * Title, contact, link, ids, location and url stay null here and are filled later by setters.
	 */
	public TougaoDraft(long post_time, String postText, int status, String target, String entry, List<ImageDraftImpl> images) {
		super(post_time, postText, status);
		this.target = target;
		this.entry = entry;
		this.images = images;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTarget() {
		return target;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}

	/**
	 * Replaces the list reference itself; SecondHandTougaoDraft starts with a null list, so this
	 * is how it gains pictures.
	 */
	public void setImages(List<ImageDraftImpl> images) {
		this.images = images;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public ItemLink getItemLink() {
		return itemLink;
	}

	public void setItemLink(ItemLink itemLink) {
		this.itemLink = itemLink;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagInfoId() {
		return tagInfoId;
	}

	public void setTagInfoId(String tagInfoId) {
		this.tagInfoId = tagInfoId;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public boolean isFromArticleDetailEdit() {
		return fromArticleDetailEdit;
	}

	public void setFromArticleDetailEdit(boolean fromArticleDetailEdit) {
		this.fromArticleDetailEdit = fromArticleDetailEdit;
	}

	public boolean isSavedDB() {
		return savedDB;
	}

	public void setSavedDB(boolean savedDB) {
		this.savedDB = savedDB;
	}

	/**
	 * The title when there is one, else the text.
	 */
	@Override
	public String viewPostText() {
		// When StringUtils.isNotBlank rejects the title, as with a null title, Draft's own
		// viewPostText result is returned, so the text shows instead.
		return StringUtils.isNotBlank(title) ? title : super.viewPostText();
	}

	@Override
	public String name() {
		return "投稿";
	}
}
