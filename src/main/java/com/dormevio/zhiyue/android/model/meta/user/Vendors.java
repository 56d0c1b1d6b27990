package com.dormevio.zhiyue.android.model.meta.user;

import java.util.List;

/**
 * The login vendors the app offers, with the user they were loaded for.
 */
public class Vendors {
	private User user;
	private List<Vender> vendors;

	public Vendors(User user, List<Vender> vendors) {
		this.user = user;
		this.vendors = vendors;
	}

	public int size() {
		return vendors == null ? 0 : vendors.size();
	}

	public Vender get(int index) {
		return vendors.get(index);
	}

	/**
	 * The vendor with the given id, or null.
	 */
	public Vender getVendor(String id) {
		for (int i = 0; i < size(); i++) {
			if (id.equals(vendors.get(i).getId()))
				return vendors.get(i);
		}
		return null;
	}

	public User getUser() {
		return user;
	}
}
