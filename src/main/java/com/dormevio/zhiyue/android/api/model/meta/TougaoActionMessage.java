/*
 * Extends ActionMessage with a result code and a nested Data record that describes the posted
 * article. result, data and Data.itemId are public fields as well as having accessors, so they can
 * be read or written directly.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Reply of posting an article. result 1 means it waits for review; data describes the new article for sharing.
 */
public class TougaoActionMessage extends ActionMessage {
	/**
	 * An int that stays 0 when absent.
	 */
	public int result;
	public Data data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * A static, nested, Serializable record. articleId and itemId are two separate ids, each with
	 * its own accessors.
	 */
	public static class Data implements Serializable {
		private String articleId;
		public String itemId;
		private String title;
		private String imageId;
		private String shareText;
		/**
		 * cuttURL is kept as given, next to shareText and title, for building a share.
		 */
		private String cuttURL;

		public String getArticleId() {
			return articleId;
		}

		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImageId() {
			return imageId;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

		public String getShareText() {
			return shareText;
		}

		public void setShareText(String shareText) {
			this.shareText = shareText;
		}

		public String getCuttURL() {
			return cuttURL;
		}

		public void setCuttURL(String cuttURL) {
			this.cuttURL = cuttURL;
		}
	}
}
