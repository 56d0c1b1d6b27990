package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * A page of grabs.
 */
public class GrabResultMeta implements Serializable {
}
