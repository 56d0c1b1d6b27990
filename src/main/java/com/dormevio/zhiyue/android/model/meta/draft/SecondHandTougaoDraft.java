/*
 * Extends the column-article draft with second-hand trade details. The trade type is fixed when
 * the draft is built, while category, price and quality are set afterwards through setters. Prices
 * and quality stay strings as given, and nothing here parses or checks them.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A second-hand item posted to a column. tradeType: 0 for sale, 1 wanted, -1 not chosen yet.
 */
public class SecondHandTougaoDraft extends TougaoDraft {

	/**
	 * Set only by the constructor and has no setter, so changing the trade type means building a
	 * new draft.
	 */
	int tradeType;
	String typeId;
	String parentTypeId;
	String typeName;
	String subTypeName;
	String salePrice;
	String oldPrice;
	String qualityLevel;

	SecondHandTougaoDraft() {
	}

	public SecondHandTougaoDraft(long post_time, String postText, int status, String target, int tradeType, String entry) {
		// Passes null for the pictures, so getImages() on a fresh draft returns null until
		// setImages is called.
		super(post_time, postText, status, target, entry, null);
		this.tradeType = tradeType;
	}

	public int getTradeType() {
		return tradeType;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(String parentTypeId) {
		this.parentTypeId = parentTypeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getQualityLevel() {
		return qualityLevel;
	}

	public void setQualityLevel(String qualityLevel) {
		this.qualityLevel = qualityLevel;
	}

	@Override
	public String name() {
		return "二手信息";
	}
}
