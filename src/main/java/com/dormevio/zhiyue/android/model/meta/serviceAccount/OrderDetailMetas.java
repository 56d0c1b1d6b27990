package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.util.List;

/**
 * A page of service orders; code 0 is success.
 */
public class OrderDetailMetas {
	private int code;
	private List<OrderDetailDataMeta> data;

	public int getCode() {
		return code;
	}

	public List<OrderDetailDataMeta> getData() {
		return data;
	}
}
