/*
 * Wraps the winner list; getItems returns it as held, null if never filled.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;
import java.util.List;

/**
 * The winners of a grab.
 */
public class GrabWinnerMetas implements Serializable {

	private List<GrabWinnerMeta> items;

	public List<GrabWinnerMeta> getItems() {
		return items;
	}
}
