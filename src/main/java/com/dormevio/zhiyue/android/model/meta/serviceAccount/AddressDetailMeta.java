package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * An address of the user, sent as JSON: who to ask for, their phone and where.
 */
public class AddressDetailMeta {
	private String address_id;
	private String name;
	private String phone;
	private String address;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
