package com.dormevio.zhiyue.android.model.meta.ad;

import java.io.Serializable;

/**
 * The ads of the app.
 */
public class AdItemMetas implements Serializable {
}
