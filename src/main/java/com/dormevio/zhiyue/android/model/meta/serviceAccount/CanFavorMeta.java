package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * Whether the user can still favour a service product.
 */
public class CanFavorMeta {
	private Data data;

	public static class Data {
		private boolean can_favor;

		public boolean isCan_favor() {
			return can_favor;
		}
	}

	public Data getData() {
		return data;
	}
}
