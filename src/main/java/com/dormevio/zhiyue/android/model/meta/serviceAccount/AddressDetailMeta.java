package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * An address of the user, sent as JSON.
 */
public class AddressDetailMeta {
	private String address_id;

	public String getAddress_id() {
		return address_id;
	}
}
