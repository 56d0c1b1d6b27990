package com.dormevio.zhiyue.android.model.meta.sp;

import java.util.List;

/**
 * The categories of service providers.
 */
public class SpCatList {
	private List<SpCat> items;

	public List<SpCat> getItems() {
		return items;
	}
}
