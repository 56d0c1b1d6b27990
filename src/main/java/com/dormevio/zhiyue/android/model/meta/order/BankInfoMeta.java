package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A bank that withdrawals can go to.
 */
public class BankInfoMeta {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
