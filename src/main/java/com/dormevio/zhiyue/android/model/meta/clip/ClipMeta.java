package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A column of the app as the server describes it. columnType says what the column opens (0 a
 * list of articles, 6 chatting, 11 a forum, 38 a local entry, ...), type its kind in the menu,
 * showType and template how its list looks, sub its sub type (see SubType), sort its default
 * order. nav places it in a fixed bottom bar: 1 in the bar, 2 in the middle of the bar, 0 on the
 * "more" page. noneAll: the tag bar has no "all" entry. bg is a colour as six hex digits.
 */
public class ClipMeta implements Serializable {

	private String id;
	private String name;
	private int type;
	private int columnType;
	private String itemId;
	private String desc;
	private String bg;
	private String icon;
	private String image;
	private String checkIcon;
	private String unCheckIcon;
	private String htext;
	private String url;
	private int template;
	private int showType;
	private String sort;
	private int sub;
	private int role;
	private int contrib;
	private int nav;
	private boolean lbs;
	private boolean noneAll;
	private List<Tag> tags;
	private Map<String, String> params;

	/**
	 * Sub types; sub is the index of its constant.
	 */
	public enum SubType {
		NO_SUB, ORDER, SP, COUPON, PRODUCT, NEW_PRODUCT, GROUP, CHATTING_GROUP
	}

	/**
	 * Menu types with an icon and background of the app's own; every other type is defined by
	 * the server and shows the pictures it sends.
	 */
	private static final int[] SYSTEM_TYPES = { 2, 3, 4, 6, 10, 16, 17, 20 };

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getColumnType() {
		return columnType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getDesc() {
		return desc;
	}

	public String getBg() {
		return bg;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}

	public String getCheckIcon() {
		return checkIcon;
	}

	public String getUnCheckIcon() {
		return unCheckIcon;
	}

	public String getHtext() {
		return htext;
	}

	public String getUrl() {
		return url;
	}

	public int getTemplate() {
		return template;
	}

	public int getShowType() {
		return showType;
	}

	public String getSort() {
		return sort;
	}

	public int getSub() {
		return sub;
	}

	public int getRole() {
		return role;
	}

	public int getContrib() {
		return contrib;
	}

	public int getNav() {
		return nav;
	}

	public boolean isLbs() {
		return lbs;
	}

	public boolean isNoneAll() {
		return noneAll;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public static SubType toSubType(int sub) {
		SubType[] types = SubType.values();
		return sub >= 0 && sub < types.length ? types[sub] : SubType.NO_SUB;
	}

	public static boolean userDefinedType(int type) {
		for (int systemType : SYSTEM_TYPES) {
			if (systemType == type)
				return false;
		}
		return true;
	}

	/**
	 * A shop column: its lists are orders.
	 */
	public boolean isShop() {
		return toSubType(sub) == SubType.ORDER;
	}

	public boolean isProduct() {
		SubType subType = toSubType(sub);
		return subType == SubType.PRODUCT || subType == SubType.NEW_PRODUCT;
	}

	public Tag getTag(String tagId) {
		if (tags != null && tagId != null) {
			for (Tag tag : tags) {
				if (tagId.equals(tag.getId()))
					return tag;
			}
		}
		return null;
	}

	/**
	 * The id of the first tag, or null without tags.
	 */
	public String getFirstTagR() {
		return tags == null || tags.isEmpty() ? null : tags.get(0).getId();
	}

	/**
	 * The tag a column opens on: the first tag when the tag bar has no "all" entry, else none.
	 */
	public String getFirstTag() {
		return noneAll ? getFirstTagR() : null;
	}

	/**
	 * A tag of a column, shown in its tag bar.
	 */
	public static class Tag implements Serializable {
		private String id;
		private String name;
		private String icon;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}
	}
}
