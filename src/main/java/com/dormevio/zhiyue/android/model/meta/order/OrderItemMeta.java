package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * A shop. params holds its order settings by key (self pick-up, delivery, address, minimum amount,
 * transport fee). pay and cash are 1 when the shop takes online payment and cash on delivery.
 */
public class OrderItemMeta {
	private String itemId;
	private String rev;
	private String title;
	private Contact owner;
	private String ownerName;
	private String ownerAvatar;
	private String ownerUserName;
	private Map<String,String> params;
	private String paramArea;
	private SellStat sellStat;
	@JsonProperty
	private int pay;
	@JsonProperty
	private int cash;

	public boolean canPay() {
		return pay == 1;
	}

	public boolean canCash() {
		return cash == 1;
	}

	/**
	 * Sales of the shop: the number sold and the rating.
	 */
	public static class SellStat {
		private int sells;
		private String rate;

		public int getSells() {
			return sells;
		}

		public String getRate() {
			return rate;
		}
	}

	public String getItemId() {
		return itemId;
	}

	public String getRev() {
		return rev;
	}

	public String getTitle() {
		return title;
	}

	public Contact getOwner() {
		return owner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerAvatar() {
		return ownerAvatar;
	}

	public String getOwnerUserName() {
		return ownerUserName;
	}

	public Map<String,String> getParams() {
		return params;
	}

	public String getParamArea() {
		return paramArea;
	}

	public SellStat getSellStat() {
		return sellStat;
	}
}
