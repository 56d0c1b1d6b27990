package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * A provider reply; code 0 is success.
 */
public class ProviderRespMeta {
	private int code;
	private ProviderMeta data;

	public int getCode() {
		return code;
	}

	public ProviderMeta getData() {
		return data;
	}
}
