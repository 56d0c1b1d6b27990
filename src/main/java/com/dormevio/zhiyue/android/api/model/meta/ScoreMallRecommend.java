/*
 * Holds a mall url and a list of goods. Each good is a nested Item with its own title, image,
 * score and url, all behind plain getters and setters.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * Goods of the score mall shown to the user.
 */
public class ScoreMallRecommend implements Serializable {
	/**
	 * This top-level url is separate from the per-item urls below.
	 */
	private String url;
	private List<Item> items;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * Static, nested and Serializable on its own, so items serialize with the outer object and
	 * need no outer instance.
	 */
	public static class Item implements Serializable {
		private String title;
		private String image;
		/**
		 * 0 when absent.
		 */
		private int score;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
