/*
 * Carries a decoded address-list reply; its private fields have no setters, so only reflective
 * decoding fills them.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.util.List;

/**
 * The user's addresses; code 0 is success.
 */
public class AddressDetailMetas {
	private int code;
	private List<AddressDetailMeta> data;

	public int getCode() {
		return code;
	}

	public List<AddressDetailMeta> getData() {
		return data;
	}
}
