/*
 * Serializable holder for one page of account records as the server sends them, with plain getters
 * and setters and no logic.
 */
package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's account records.
 */
public class AccountHistory implements Serializable {
	private List<Item> items;
	/**
	 * Mark for the following page, passed back unchanged; null until set.
	 */
	private String next;

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * One record: what it was, the amount in yuan and when.
	 */
	public static class Item implements Serializable {
		private String title;
		/**
		 * A float, so amounts in yuan can carry small rounding errors when summed.
		 */
		private float amount;
		private String time;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public float getAmount() {
			return amount;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
